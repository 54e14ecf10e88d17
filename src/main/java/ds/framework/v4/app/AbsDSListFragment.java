package ds.framework.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ds.framework.v4.R;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Fragment that loads its data sources and shows them in the view with the list id, through its
 * adapter. asyncData[i] is requested with request id i.
 */
public abstract class AbsDSListFragment extends DSFragment implements AbsAsyncData.OnDataLoadListener {
	/**
	 * Data shown as the rows of a list.
	 */
	public static abstract class AbsListData extends AbsAsyncData {
	}

	public DSAdapterInterface adapter;
	/**
	 * The view with the list id, when it is an AdapterView.
	 */
	protected AdapterView listView;
	protected AbsAsyncData[] asyncData;
	protected boolean viewsPrepared;
	protected String emptyText;
	protected boolean autoLoad;
	protected boolean wrapContent;

	protected abstract AbsAsyncData[] createDataSources();

	protected abstract DSAdapterInterface createAdapter();

	protected abstract int getListId();

	protected abstract int getEmptyViewId();

	/**
	 * Id of the view added to a ListView as its header; -1 for none.
	 */
	protected abstract int getHeaderLayout();

	protected View findHeaderView() {
		return getHeaderLayout() > 0 ? rootView.findViewById(getHeaderLayout()) : null;
	}

	protected void addHeaderToList() {
		View header = findHeaderView();
		if (header != null && listView instanceof ListView && ((ListView) listView).getHeaderViewsCount() == 0)
			((ListView) listView).addHeaderView(header);
	}

	public View getAdapterView() {
		return listView;
	}

	public DSAdapterInterface getAdapter() {
		return adapter;
	}

	public boolean canShowContent() {
		return true;
	}

	public boolean hasContent() {
		return !isEmpty();
	}

	/**
	 * True while the list has no rows to show.
	 */
	protected boolean isEmpty() {
		return adapter != null && adapter.isEmpty();
	}

	public boolean isReady() {
		return viewsPrepared;
	}

	/**
	 * Shows the empty view instead of the list while there is nothing to show.
	 */
	public void refreshEmpty() {
		boolean content = canShowContent() && hasContent();
		template.bindValueTyped(getListId(), content, 32);
		template.bindValueTyped(getEmptyViewId(), !content, 32);
	}

	public void updateListView() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the progress view while downloading.
	 */
	public void setDownloading(boolean downloading) {
		template.bindValueTyped(R.id.progress, downloading, 32);
	}

	/**
	 * True while one of the data sources loads.
	 */
	private boolean isLoading() {
		if (asyncData != null)
			for (AbsAsyncData data : asyncData)
				if (data != null && data.isLoading())
					return true;
		return false;
	}

	/**
	 * True when data holds a download that is not to be requested again.
	 */
	protected boolean isDownloadPending(AbsAsyncData data) {
		return false;
	}

	protected boolean canLoadMore() {
		return true;
	}

	/**
	 * Requests every data source, except pending downloads.
	 */
	public void loadData() {
		if (asyncData != null)
			for (int i = 0; i < asyncData.length; i++)
				if (asyncData[i] != null && !isDownloadPending(asyncData[i]))
					asyncData[i].request(this, i);
	}

	/**
	 * Resets, invalidates every data source and loads again.
	 */
	protected void reloadData() {
		onReset();
		if (asyncData != null)
			for (AbsAsyncData data : asyncData)
				if (data != null)
					data.reload();
		prepareData();
		loadData();
	}

	/**
	 * Binds the header once its data is in: the data sources, some of which may have been
	 * invalidated, are requested again.
	 */
	public void bindHeaderCell() {
		loadData();
	}

	/**
	 * Called before the data is loaded again.
	 */
	public void onReset() {
	}

	/**
	 * Called once the views and the data sources are ready; loads the data.
	 */
	protected void onPreload() {
		loadData();
	}

	/**
	 * The data sources are created once the content can be shown.
	 */
	@Override
	public void prepareData() {
		asyncData = canShowContent() ? createDataSources() : null;
	}

	@Override
	public void initViews() {
		super.initViews();
		View list = rootView.findViewById(getListId());
		listView = list instanceof AdapterView ? (AdapterView) list : null;
		if (adapter == null)
			adapter = createAdapter();
		addHeaderToList();
		if (listView != null && adapter != null)
			listView.setAdapter(adapter);
		viewsPrepared = true;
	}

	@Override
	public void bindViews() {
		super.bindViews();
		refreshEmpty();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onPreload();
	}

	@Override
	public void onDestroyView() {
		viewsPrepared = false;
		super.onDestroyView();
	}

	/**
	 * A loaded AbsListData goes to onListDataLoaded first; once nothing loads any more,
	 * onDownloaded follows.
	 */
	public void onDataLoaded(AbsAsyncData data, int requestId) {
		if (data instanceof AbsListData)
			onListDataLoaded((AbsListData) data);
		onDataReady(data, requestId);
		if (!isLoading()) {
			setDownloading(false);
			onDownloaded();
		}
	}

	protected void onListDataLoaded(AbsListData data) {
	}

	public void onDataReady(AbsAsyncData data, int requestId) {
	}

	/**
	 * Called when all data sources have loaded.
	 */
	public void onDownloaded() {
	}

	public void onAsyncDataError(AbsAsyncData data, int requestId) {
	}

	@Override
	public void onLoaded(AbsAsyncData data, int requestId) {
		onDataLoaded(data, requestId);
	}

	@Override
	public void onUnchanged(AbsAsyncData data, int requestId) {
		onDataLoaded(data, requestId);
	}

	@Override
	public void onLoading(int requestId) {
		setDownloading(true);
	}

	@Override
	public void onError(int requestId) {
		setDownloading(isLoading());
		onAsyncDataError(asyncData[requestId], requestId);
	}
}
