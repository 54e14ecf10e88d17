/*
 * Shows the category module's categories as a list of image cells, with one CategoriesDownloader
 * as the only data source. onDownloaded hands the module's category list to the adapter before the
 * base class handles the download. Each row shows a name and an image sized to the fragment's
 * column width and cell height, and getItem2 turns a row into a Filter built from the category's
 * tags.
 */
package com.lorvatra.shopdash.module.category;

import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsBannerTypeListFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.CategoryModule;
import com.lorvatra.shopdash.module.category.data.CategoriesDownloader;
import com.lorvatra.shopdash.module.category.data.Category;
import com.lorvatra.shopdash.module.filter.data.Filter;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageView;
import ds.framework.v4.widget.TemplateListAdapter;

public class CategoryListFragment extends AbsBannerTypeListFragment {
    private CategoriesDownloader categoriesDownloader;

    public CategoryListFragment() {
        this.moduleName = "category";
        this.fragmentId = "category_list";
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CategoryAdapter(this, getActivityInterface(), this.rowLayout);
    }

    @Override
    public final int getHeaderLayout() {
        return R.id.layout_list_header;
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        // After the base class resets the empty state, the list view is rebound with a
        // product_grid transport around the adapter.
        this.template.bindValueTyped(getListId(), new Transport("product_grid", this.adapter), 101);
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // The downloader is created once and reused, so repeated calls return the same instance.
        if (this.categoriesDownloader == null) {
            this.categoriesDownloader = new CategoriesDownloader();
        }
        return new AbsAsyncData[]{this.categoriesDownloader};
    }

    @Override
    public final void onDownloaded() {
        ((CategoryAdapter) this.adapter).setItems(((CategoryModule) this.module).getCategories());
        super.onDownloaded();
    }

    public static class CategoryAdapter extends TemplateListAdapter {
        final CategoryListFragment fragment;

        public CategoryAdapter(CategoryListFragment fragment, ActivityInterface activityInterface, int layout) {
            super(activityInterface, layout);
            this.fragment = fragment;
        }

        @Override
        public final Object getItem2(int position) {
            Category category = (Category) getItem(position);
            // A new enabled Filter is built on each call. addAll copies the category's tag
            // references into the filter's own list, so editing the filter's tags leaves the
            // category's list untouched.
            Filter filter = new Filter();
            filter.tags.addAll(category.tags);
            filter.enabled = true;
            return filter;
        }

        @Override
        protected final void bindView(Object row, int position) {
            Category category = (Category) row;
            this.template.bindValue(R.id.name, category.name);
            // The image size and the fallback drawable come from the fragment definition,
            // defaulting to big and default_image.
            this.template.bindValue(R.id.image, new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(this.fragment.definition.optString("image_size", "big"), category.imageUrl), this.fragment.definition.optInt("default_drawable", R.drawable.default_image)));
            // The row template's first view, findView(0), is resized to columnWidth and cellHeight
            // on every bind.
            ViewGroup.LayoutParams layoutParams = this.template.findView(0).getLayoutParams();
            layoutParams.width = this.fragment.columnWidth;
            layoutParams.height = this.fragment.cellHeight;
        }
    }
}
