/*
 * Feeds each loaded CursorList into the fragment's CursorListAdapter.
 */
package ds.framework.v4.app;

import ds.framework.v4.data.CursorList;
import ds.framework.v4.widget.CursorListAdapter;

/**
 * List fragment whose CursorList data feeds its CursorListAdapter.
 */
public abstract class DSCursorListFragment extends AbsDSListFragment {

	@Override
	protected void onListDataLoaded(AbsListData data) {
		super.onListDataLoaded(data);
		// Any other adapter or data type is skipped without error.
		if (adapter instanceof CursorListAdapter && data instanceof CursorList)
			((CursorListAdapter) adapter).setCursorList((CursorList) data);
	}
}
