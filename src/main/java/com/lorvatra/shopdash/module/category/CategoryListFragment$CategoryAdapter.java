package com.lorvatra.shopdash.module.category;

import android.view.ViewGroup;

import com.lorvatra.shopdash.module.category.data.Category;
import com.lorvatra.shopdash.module.filter.data.Filter;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.io.ImageLoader$ImageInfo;
import ds.framework.v4.widget.LaizyImageView$LaizyImageViewInfo;
import ds.framework.v4.widget.TemplateListAdapter;

/**
 * Binds Category rows. Each row's argument is a Filter built from the row's tags.
 */
public class CategoryListFragment$CategoryAdapter extends TemplateListAdapter {
    final CategoryListFragment fragment;

    public CategoryListFragment$CategoryAdapter(CategoryListFragment fragment, ActivityInterface activityInterface, int layout) {
        super(activityInterface, layout);
        this.fragment = fragment;
    }

    @Override
    public final Object getItemArguments(int position) {
        // Only Category items are expected; anything else fails this cast.
        Category category = (Category) getItem(position);
        Filter filter = new Filter();
        // Copies the tag references into the new filter. Later changes to the filter's list do not
        // touch the category's list.
        filter.tags.addAll(category.tags);
        filter.enabled = true;
        return filter;
    }

    @Override
    protected final void bindView(Object row, int position) {
        Category category = (Category) row;
        // Image size and fallback drawable come from the fragment definition; the size defaults to
        // "big".
        this.template.bindValue(2131558436, category.name);
        this.template.bindValue(2131558444, new LaizyImageView$LaizyImageViewInfo(new ImageLoader$ImageInfo(this.fragment.definition.optString("image_size", "big"), category.imageUrl), this.fragment.definition.optInt("default_drawable", 2130837671)));
        // Resized on every bind, so recycled rows always take the fragment's current column width
        // and cell height.
        ViewGroup.LayoutParams layoutParams = this.template.findView(0).getLayoutParams();
        layoutParams.width = this.fragment.columnWidth;
        layoutParams.height = this.fragment.cellHeight;
    }
}
