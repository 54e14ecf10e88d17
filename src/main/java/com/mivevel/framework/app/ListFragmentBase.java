/*
 * Adds list settings to AsyncDataFragmentBase from the same definition: the empty-state string, an
 * optional search hint and a row layout, each read once after the superclass fields. The list,
 * empty view and header are found by fixed ids. addHeaderToList moves the header view out of the
 * layout and into the ListView as its header.
 */
package com.mivevel.framework.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivevel.framework.R;

public abstract class ListFragmentBase extends AsyncDataFragmentBase {
	protected View headerView;
	protected int rowLayout;
	/**
	 * Held as Integer so that null means the definition has not been read yet.
	 */
	private Integer emptyString;

	@Override
	public void loadModule() {
		super.loadModule();
		// A null emptyString marks these as unread; a missing "empty_string" falls back to
		// R.string.no_items.
		if ((this.definition != null) && (this.emptyString == null)) {
			// Example: a definition without "empty_string" shows R.string.no_items.
			this.emptyString = this.definition.optInt("empty_string", R.string.no_items);
			// An id of 0 leaves search off; any other id turns search on and uses that string as
			// the hint.
			int searchHintId = this.definition.optInt("search_hint_string", 0);
			if (searchHintId != 0) {
				searchEnabled = true;
				searchHint = getString(searchHintId);
			}
			// Stays 0 when the definition has no "row_layout".
			this.rowLayout = this.definition.optInt("row_layout", 0);
		}
	}

	@Override
	protected int getHeaderLayout() {
		return -1;
	}

	@Override
	protected int getListId() {
		return R.id.list;
	}

	@Override
	protected int getEmptyViewId() {
		return R.id.empty;
	}

	@Override
	public void refreshEmpty() {
		super.refreshEmpty();
		// A fragment's own emptyText stands before the definition's.
		if (emptyText != null)
			template.bindValue(R.id.empty_text, emptyText);
		else
			template.bindValueTyped(R.id.empty_text, this.emptyString, 2);
	}

	@Override
	protected final void addHeaderToList() {
		View listView = getAdapterView();
		if ((listView instanceof ListView)) {
			this.headerView = findHeaderView();
			// Only a non-empty header is added, and only once
			if ((this.headerView != null) && ((!(this.headerView instanceof ViewGroup)) || (((ViewGroup) this.headerView).getChildCount() > 0))
					&& (((ListView) listView).getHeaderViewsCount() == 0)) {
				// The header still sits in the fragment layout, and a view that already has a
				// parent cannot be added to the list.
				ViewGroup parent = (ViewGroup) this.headerView.getParent();
				if (parent != null)
					parent.removeView(this.headerView);
				// ListView children need AbsListView params.
				this.headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				((ListView) listView).addHeaderView(this.headerView);
			}
		}
	}

	@Override
	protected final View findHeaderView() {
		return this.rootView.findViewById(R.id.header);
	}
}
