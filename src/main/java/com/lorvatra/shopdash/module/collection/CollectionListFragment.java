package com.lorvatra.shopdash.module.collection;

import com.lorvatra.shopdash.AbsBannerTypeListFragment;
import com.lorvatra.shopdash.module.collection.data.CollectionDownloader;
import com.lorvatra.shopdash.module.collection.data.CollectionList;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Lists collections from the local CollectionList, refreshed by CollectionDownloader.
 */
public class CollectionListFragment
        extends AbsBannerTypeListFragment {
    private CollectionDownloader downloader;
    private CollectionList list;

    public CollectionListFragment() {
        this.moduleName = "collection";
        this.listName = "collection_list";
    }

    @Override
    public final void onDataLoaded(AbsAsyncData data, int requestID) {
        // A finished download only rereads the list and rebinds the header; the base handler is
        // skipped.
        if (data == this.downloader) {
            this.list.reload();
            bindHeaderCell();
            return;
        }
        // The view is updated after every other load, and refreshed only when there is content.
        super.onDataLoaded(data, requestID);
        updateView();
        if (hasContent()) {
            refreshEmpty();
        }
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CollectionListFragment$CollectionAdapter(this, getActivityInterface(), this.rowLayout);
    }

    @Override
    public final int getHeaderLayout() {
        return 2131558442;
    }

    /**
     * Runs after the base refresh and hands the adapter on inside a "collection_items" Transport.
     */
    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        navigator.navigate(2131558442, new Transport("collection_items", adapter), 101);
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        if (this.list == null) {
            this.list = new CollectionList();
        }
        if (this.downloader == null) {
            this.downloader = new CollectionDownloader(this.config);
        }
        return new AbsAsyncData[]{this.list, this.downloader};
    }
}
