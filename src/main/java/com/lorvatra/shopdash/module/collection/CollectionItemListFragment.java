package com.lorvatra.shopdash.module.collection;

import android.os.Bundle;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.module.collection.data.CollectionItemDownloader;
import com.lorvatra.shopdash.module.collection.data.CollectionItemList;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Grid of collection items with a two-slot header cell, laid out by GridHelper.
 */
public class CollectionItemListFragment extends AbsShopdashFragment {

    private int collectionId;
    private String collectionImageUrl;
    private String collectionName;
    private int defaultDrawable;
    private CollectionItemDownloader downloader;
    CollectionItemList list;
    GridHelper gridHelper;
    CollectionCellImage headerCell;
    int rowLayoutId;

    public CollectionItemListFragment() {
        this.moduleName = "collection";
        this.listName = "collection_item_list";
    }

    @Override
    public final void loadModule() {
        super.loadModule();
        if (this.definition != null && this.defaultDrawable == 0) {
            this.defaultDrawable = this.definition.optInt("default_collection_drawable", 2130837671);
            // Set only in the same first-time branch as defaultDrawable. If that drawable resolves
            // to 0, the row layout is re-read too.
            this.rowLayoutId = this.definition.optInt("row_part_layout", 2130903148);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        this.collectionId = savedInstanceState.getInt("collection_id");
        this.collectionName = savedInstanceState.getString("collection_name");
        this.collectionImageUrl = savedInstanceState.getString("collection_image_url");
    }

    /**
     * A finished download rereads the list and rebinds the header, skipping the base handler. Any
     * other load first drops favorite states and notifies the adapter.
     */
    @Override
    public final void onDataLoaded(AbsAsyncData data, int requestID) {
        if (data == this.downloader) {
            this.list.reload();
            bindHeaderCell();
            return;
        }
        ((CollectionItemListFragment$CollectionItemAdapter) this.adapter).clearItems();
        super.onDataLoaded(data, requestID);
    }

    @Override
    public final void applyArguments(Object argumentsObject) {
        super.applyArguments(argumentsObject);
        Object[] arguments = (Object[]) argumentsObject;
        this.collectionId = ((Integer) arguments[0]).intValue();
        this.collectionName = (String) arguments[1];
        this.collectionImageUrl = (String) arguments[2];
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CollectionItemListFragment$CollectionItemAdapter(this, getActivityInterface(), this.rowLayout, this.definition);
    }

    @Override
    public final int getHeaderLayout() {
        return 2131558442;
    }

    /**
     * The grid helper is created before first use. The adapter reads its column count, width and
     * gutter for every row.
     */
    @Override
    public final void refreshEmpty() {
        if (this.gridHelper == null) {
            this.gridHelper = GridHelper.getInstance();
            this.gridHelper.loadColumnCount(getContext());
            this.gridHelper.computeLayout(getContext());
        }
        // Needs headerCell, so bindHeaderCell must have run before the first refresh.
        this.headerCell.setMinColumns(this.gridHelper.columnCount);
        super.refreshEmpty();
    }

    /**
     * The list comes before the downloader here; CollectionDashboardLikeItemListFragment uses the
     * opposite order.
     */
    @Override
    protected final AbsAsyncData[] createDataSources() {
        if (this.list == null) {
            this.list = new CollectionItemList(this.collectionId);
        }
        if (this.downloader == null) {
            this.downloader = new CollectionItemDownloader(this.config, this.collectionId);
        }
        return new AbsAsyncData[]{this.list, this.downloader};
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("collection_id", this.collectionId);
        savedInstanceState.putString("collection_name", this.collectionName);
        savedInstanceState.putString("collection_image_url", this.collectionImageUrl);
    }

    @Override
    public final void bindHeaderCell() {
        // Created once. Later changes to the collection name or image URL do not reach an existing
        // header.
        if (this.headerCell == null) {
            this.headerCell = new CollectionCellImage(this.definition, this.collectionName, this.collectionImageUrl);
        }
        super.bindHeaderCell();
    }
}
