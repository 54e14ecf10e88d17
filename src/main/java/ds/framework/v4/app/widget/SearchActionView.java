package ds.framework.v4.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ds.framework.v4.R;
import ds.framework.v4.app.DSFragment;
import ds.framework.v4.common.Common;

/**
 * Action view of a fragment's search item. Each change of the query, and its submission from the
 * keyboard, reaches the fragment's onQueryChanged.
 */
public class SearchActionView extends LinearLayout {
	private DSFragment fragment;
	private EditText queryText;

	public SearchActionView(Context context) {
		super(context);
	}

	/**
	 * Inflates the view's content; call once after construction.
	 */
	public void initView() {
		inflate(getContext(), R.layout.ds_search_action_view, this);
		queryText = (EditText) findViewById(R.id.search_text);
		queryText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (fragment != null)
					fragment.onQueryChanged(s.toString(), false);
			}
		});
		queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (fragment != null)
					fragment.onQueryChanged(v.getText().toString(), true);
				dismissSearch();
				return true;
			}
		});
	}

	public void setFragment(DSFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Takes the focus and the keyboard from the query.
	 */
	public void dismissSearch() {
		queryText.clearFocus();
		Common.hideSoftInput(getContext(), queryText);
	}
}
