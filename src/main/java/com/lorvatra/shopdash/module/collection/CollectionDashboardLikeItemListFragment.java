/*
 * Shows one collection as cells: a CollectionCellImage header with the collection's name and
 * image, followed by one CollectionCellProduct for each row of the local item list. The collection
 * id, name and image URL arrive through applyArguments or restoreState and are saved again in
 * onSaveInstanceState. createDataSources needs the id. When the downloader finishes, the list is
 * reloaded and the cells are dropped; a later load, once the list has loaded, rebuilds them and
 * starts each product cell's load.
 */
package com.lorvatra.shopdash.module.collection;

import android.os.Bundle;

import com.lorvatra.shopdash.AbsCellFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.collection.data.CollectionItemDownloader;
import com.lorvatra.shopdash.module.collection.data.CollectionItemList;

import ds.framework.v4.data.AbsAsyncData;

public class CollectionDashboardLikeItemListFragment extends AbsCellFragment {
    private int collectionId;
    private String collectionImageUrl;
    private String collectionName;
    private int defaultDrawable;
    private CollectionItemDownloader downloader;
    private CollectionItemList list;

    public CollectionDashboardLikeItemListFragment() {
        this.moduleName = "collection";
        this.fragmentId = "collection_item_list";
    }

    @Override
    public final void loadModule() {
        super.loadModule();
        // The drawable is read only while defaultDrawable is still 0, so later calls keep the
        // first value.
        if (this.definition != null && this.defaultDrawable == 0) {
            this.defaultDrawable = this.definition.optInt("default_collection_drawable", R.drawable.default_image);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        this.collectionId = savedInstanceState.getInt("collection_id");
        this.collectionName = savedInstanceState.getString("collection_name");
        this.collectionImageUrl = savedInstanceState.getString("collection_image_url");
    }

    @Override
    public final void onDataLoaded(AbsAsyncData data, int requestID) {
        // This branch returns without calling super, so the base class never sees the downloader's
        // completion. Clearing the cells lets the next load rebuild them from the reloaded rows.
        if (data == this.downloader) {
            this.list.reload();
            this.cells.clear();
            bindHeaderCell();
            return;
        }
        // Cells are built only when the cell list is empty and the list has loaded, whichever
        // source is reporting.
        if (this.list.isLoaded() && this.cells.isEmpty()) {
            this.dirty = true;
            this.cells.add(new CollectionCellImage(this.definition, this.collectionName, this.collectionImageUrl));
            int count = this.list.getCount();
            for (int i = 0; i < count; i++) {
                // The shared list cursor is moved to each row in turn to read that row's id.
                this.list.setPosition(i);
                CollectionCellProduct cell = new CollectionCellProduct(this.definition, this.list.getInteger("id"));
                this.cells.add(cell);
                cell.load();
            }
        }
        if (data == this.list) {
            refreshViews();
            if (hasContent()) {
                refreshEmpty();
            }
        }
        super.onDataLoaded(data, requestID);
    }

    /**
     * Expects [Integer id, String name, String image URL], the order
     * CollectionListFragment.CollectionAdapter produces.
     */
    @Override
    public final void applyArguments(Object argumentsObject) {
        super.applyArguments(argumentsObject);
        Object[] arguments = (Object[]) argumentsObject;
        this.collectionId = ((Integer) arguments[0]).intValue();
        this.collectionName = (String) arguments[1];
        this.collectionImageUrl = (String) arguments[2];
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        if (this.cells.size() > 0) {
            // The first cell is the header image cell, and it is bound again after each
            // empty-state refresh.
            this.cells.get(0).bind();
        }
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        if (this.list == null) {
            this.list = new CollectionItemList(this.collectionId);
        }
        if (this.downloader == null) {
            // Both sources take collectionId, so they must be created after applyArguments or
            // restoreState. Each is created once and reused.
            this.downloader = new CollectionItemDownloader(this.downloaded, this.collectionId);
        }
        return new AbsAsyncData[]{this.downloader, this.list};
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("collection_id", this.collectionId);
        savedInstanceState.putString("collection_name", this.collectionName);
        savedInstanceState.putString("collection_image_url", this.collectionImageUrl);
    }
}
