package ds.framework.v4.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ds.framework.v4.app.widget.SearchActionView;
import ds.framework.v4.common.Common;
import ds.framework.v4.datatypes.WString;
import ds.framework.v4.template.Template;

import java.util.HashMap;

/**
 * Fragment whose views are created by createView and bound through its template. It can be
 * embedded or shown as a dialog. A fragment that is not a dialog registers in its DSActivity under
 * its fragment id, receives the activity's start arguments in applyArguments and adds to the
 * options menu.
 */
public class DSFragment extends DialogFragment implements DSFragmentInterface {
	/**
	 * The search keyword of the fragment.
	 */
	public static class SearchState {
		String keyword = "";

		public void reset() {
			keyword = "";
		}
	}

	/**
	 * Binds the views of rootView.
	 */
	public Template template;
	/**
	 * The view made by createView.
	 */
	public View rootView;
	protected LayoutInflater inflater;
	/**
	 * The key of the fragment's definition, also its name in the activity.
	 */
	protected String fragmentId;
	protected boolean searchEnabled;
	protected String searchHint;

	private final boolean isDialog;
	private final SearchState searchState = new SearchState();
	/**
	 * Inputs bound by bindInput.
	 */
	private final HashMap<EditText, WString> inputs = new HashMap<EditText, WString>();

	public DSFragment() {
		this(false);
	}

	public DSFragment(boolean isDialog) {
		this.isDialog = isDialog;
	}

	/**
	 * The root view of the fragment; null for none.
	 */
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * Called once the views exist.
	 */
	public void initViews() {
	}

	/**
	 * Binds the views to the fragment's data.
	 */
	public void bindViews() {
	}

	/**
	 * Binds the views again, if they exist.
	 */
	public void refreshViews() {
		if (rootView != null)
			bindViews();
	}

	/**
	 * Prepares the data the views show.
	 */
	public void prepareData() {
	}

	@Override
	public void refresh() {
		prepareData();
		refreshViews();
	}

	/**
	 * Called with the saved state when the fragment is recreated.
	 */
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void applyArguments(Object arguments) {
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Adds the fragment's items to the options menu: a search item when search is enabled.
	 */
	protected void populateMenu(Menu menu) {
		if (searchEnabled) {
			View view = createActionView();
			if (view instanceof SearchActionView)
				((SearchActionView) view).setFragment(this);
			MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, searchHint);
			item.setIcon(android.R.drawable.ic_menu_search);
			item.setActionView(view);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
	}

	@Override
	public boolean onMenuItemSelected(int id) {
		return false;
	}

	/**
	 * The action view of the search item.
	 */
	public View createActionView() {
		SearchActionView view = new SearchActionView(getActivity());
		view.initView();
		return view;
	}

	public void onQueryChanged(String keyword, boolean submit) {
		searchState.keyword = keyword;
		applyFilter();
	}

	/**
	 * Applies the search keyword to what the fragment shows.
	 */
	public void applyFilter() {
	}

	/**
	 * Never null.
	 */
	public String getKeyword() {
		return searchState.keyword;
	}

	public void setKeyword(String keyword) {
		searchState.keyword = keyword;
	}

	public SearchState getSearchState() {
		return searchState;
	}

	/**
	 * Called with true when the fragment resumes or is activated, false when it pauses or is
	 * deactivated.
	 */
	public void onVisibilityChanged(boolean visible) {
	}

	public void setActive(boolean active) {
		onVisibilityChanged(active);
	}

	/**
	 * Creates the child fragments.
	 */
	public void initFragments() {
	}

	public void attachFragment(int containerId, Fragment fragment, String tag) {
		getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
	}

	/**
	 * The child fragment in the container containerId.
	 */
	public Fragment getTab(int containerId) {
		return getChildFragmentManager().findFragmentById(containerId);
	}

	public String getFragmentTag() {
		return fragmentId;
	}

	public DSActivity getActivityInterface() {
		return (DSActivity) getActivity();
	}

	public boolean isShowing() {
		return getDialog() != null && getDialog().isShowing();
	}

	public void hideKeyboard() {
		Common.hideSoftInput(getActivity(), rootView);
	}

	/**
	 * Shows value in the EditText id and keeps value in step with what is typed.
	 */
	public void bindInput(final WString value, int id) {
		EditText input = (EditText) template.findView(id);
		if (!inputs.containsKey(input))
			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					inputs.get(input).set(s.toString());
				}
			});
		inputs.put(input, value);
		input.setText(value.get());
	}

	/**
	 * Copies the text of every bound input into its value.
	 */
	public void readInputs() {
		for (EditText input : inputs.keySet())
			inputs.get(input).set(input.getText().toString());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!isDialog)
			((DSActivity) activity).fragments.put(fragmentId, this);
	}

	@Override
	public void onDetach() {
		if (!isDialog)
			getActivityInterface().fragments.remove(fragmentId);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(!isDialog);
		if (savedInstanceState != null) {
			searchState.keyword = savedInstanceState.getString("keyword", "");
			restoreState(savedInstanceState);
		} else if (!isDialog) {
			applyArguments(getActivityInterface().arguments);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = createView(inflater, container);
		template = new Template(getActivityInterface(), rootView);
		if (rootView != null)
			initViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prepareData();
		initFragments();
		applyFilter();
		refreshViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		setActive(true);
	}

	@Override
	public void onPause() {
		setActive(false);
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		populateMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("keyword", searchState.keyword);
	}
}
