package com.lorvatra.shopdash.module.collection;

import android.view.ViewGroup;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.io.ImageLoader$ImageInfo;
import ds.framework.v4.widget.CursorListAdapter;
import ds.framework.v4.widget.LaizyImageView$LaizyImageViewInfo;

/**
 * Binds collection rows straight from cursor entries.
 */
public class CollectionListFragment$CollectionAdapter extends CursorListAdapter {
    final CollectionListFragment fragment;

    public CollectionListFragment$CollectionAdapter(CollectionListFragment fragment, ActivityInterface activityInterface, int layout) {
        super(activityInterface, layout);
        this.fragment = fragment;
    }

    /**
     * The order [id, name, image_url] must match what the collection item fragments read in
     * applyArguments.
     */
    @Override
    public final Object getItemArguments(int position) {
        CursorListEntry entry = (CursorListEntry) getItem(position);
        return new Object[]{entry.getInteger("id"), entry.getString("name"), entry.getString("image_url")};
    }

    @Override
    protected final void bindView(Object row, int position) {
        CursorListEntry entry = (CursorListEntry) row;
        this.template.bindValue(2131558436, entry.getString("name"));
        this.template.bindValue(2131558444, new LaizyImageView$LaizyImageViewInfo(new ImageLoader$ImageInfo(this.fragment.definition.optString("image_size", "big"), entry.getString("image_url")), this.fragment.definition.optInt("default_drawable", 2130837671)));
        // Resized on every bind, so recycled rows take the fragment's current column width and
        // cell height.
        ViewGroup.LayoutParams layoutParams = this.template.findView(0).getLayoutParams();
        layoutParams.width = this.fragment.columnWidth;
        layoutParams.height = this.fragment.cellHeight;
    }
}
