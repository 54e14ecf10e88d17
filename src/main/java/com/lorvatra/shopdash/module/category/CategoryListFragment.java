package com.lorvatra.shopdash.module.category;

import com.lorvatra.shopdash.AbsBannerTypeListFragment;
import com.lorvatra.shopdash.module.CategoryModule;
import com.lorvatra.shopdash.module.category.data.CategoriesDownloader;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Lists categories from CategoryModule, filled by one CategoriesDownloader.
 */
public class CategoryListFragment extends AbsBannerTypeListFragment {
    private CategoriesDownloader categoriesDownloader;

    public CategoryListFragment() {
        this.moduleName = "category";
        this.listName = "category_list";
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CategoryListFragment$CategoryAdapter(this, getActivityInterface(), this.rowLayout);
    }

    @Override
    public final int getHeaderLayout() {
        return 2131558442;
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        // Runs after the base refresh and hands the adapter on inside a "product_grid" Transport.
        this.navigator.navigate(2131558442, new Transport("product_grid", this.adapter), 101);
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // Created once and reused, so repeated calls return the same downloader instance.
        if (this.categoriesDownloader == null) {
            this.categoriesDownloader = new CategoriesDownloader();
        }
        return new AbsAsyncData[]{this.categoriesDownloader};
    }

    /**
     * The adapter is filled from the module before the base handler runs, so that handler sees the
     * new categories.
     */
    @Override
    public final void onDownloaded() {
        ((CategoryListFragment$CategoryAdapter) this.adapter).setCursorList(((CategoryModule) this.module).getCategories());
        super.onDownloaded();
    }
}
