/*
 * Lists all collections as image cells read from a local CollectionList, which
 * CollectionDownloader refreshes. When the downloader finishes, the list is reloaded and the
 * header is rebound. Every other load goes to the base class, followed by a view refresh and, when
 * there is content, an empty-state refresh. getItem2 turns a row into the argument array that the
 * collection item-list fragments read.
 */
package com.lorvatra.shopdash.module.collection;

import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsBannerTypeListFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.collection.data.CollectionDownloader;
import com.lorvatra.shopdash.module.collection.data.CollectionList;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.widget.CursorListAdapter;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageView;

public class CollectionListFragment
        extends AbsBannerTypeListFragment {
    private CollectionDownloader downloader;
    private CollectionList list;

    public CollectionListFragment() {
        this.moduleName = "collection";
        this.fragmentId = "collection_list";
    }

    @Override
    public final void onDataLoaded(AbsAsyncData data, int requestID) {
        if (data == this.downloader) {
            // This branch returns without calling super, so the base class handles only the list's
            // loads.
            this.list.reload();
            bindHeaderCell();
            return;
        }
        super.onDataLoaded(data, requestID);
        refreshViews();
        // refreshEmpty here also rebinds the list view with the collection_items transport.
        if (hasContent()) {
            refreshEmpty();
        }
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CollectionAdapter(this, getActivityInterface(), this.rowLayout);
    }

    @Override
    public final int getHeaderLayout() {
        return R.id.layout_list_header;
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        template.bindValueTyped(getListId(), new Transport("collection_items", adapter), 101);
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // Both sources are created once and reused; the list comes first in the returned array.
        if (this.list == null) {
            this.list = new CollectionList();
        }
        if (this.downloader == null) {
            this.downloader = new CollectionDownloader(this.downloaded);
        }
        return new AbsAsyncData[]{this.list, this.downloader};
    }

    public static class CollectionAdapter extends CursorListAdapter {
        final CollectionListFragment fragment;

        public CollectionAdapter(CollectionListFragment fragment, ActivityInterface activityInterface, int layout) {
            super(activityInterface, layout);
            this.fragment = fragment;
        }

        @Override
        public final Object getItem2(int position) {
            CursorListEntry entry = (CursorListEntry) getItem(position);
            // The order matters: CollectionItemListFragment and
            // CollectionDashboardLikeItemListFragment cast index 0 to Integer and indices 1 and 2
            // to String, reading them as id, name and image URL.
            return new Object[]{entry.getInteger("id"), entry.getString("name"), entry.getString("image_url")};
        }

        @Override
        protected final void bindView(Object row, int position) {
            CursorListEntry entry = (CursorListEntry) row;
            this.template.bindValue(R.id.name, entry.getString("name"));
            // The image size and the fallback drawable come from the definition, defaulting to big
            // and default_image.
            this.template.bindValue(R.id.image, new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(this.fragment.definition.optString("image_size", "big"), entry.getString("image_url")), this.fragment.definition.optInt("default_drawable", R.drawable.default_image)));
            // findView(0) is resized to the fragment's columnWidth and cellHeight on each bind,
            // the same as in the category list.
            ViewGroup.LayoutParams layoutParams = this.template.findView(0).getLayoutParams();
            layoutParams.width = this.fragment.columnWidth;
            layoutParams.height = this.fragment.cellHeight;
        }
    }
}
