/*
 * Shows the whole filter form on one page: a keyword input and a grid of shops that can each be
 * checked or unchecked. ItemLoader copies the shop module's shops on a loader thread, and
 * onDownloaded packs them into rows of columnCount shops for OnepageFilterAdapter. Each row view
 * holds one part view per column, and tapping a part adds or removes that shop in the current
 * filter's shop set, then redraws the list. The keyword is kept in keywordText, bound to the input
 * in refreshEmpty, and written to filter.keyword only on confirm. columnCount and rowPartLayout
 * are set in loadModule, so they stay 0 until it has run with a definition.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;
import android.view.ViewGroup;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.shop.data.Shop;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.WString;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.TemplateListAdapter;

import java.util.ArrayList;

/**
 * Filter form
 */
public class OnepageFilterFragment extends AbsFilterFragment {

    private GridHelper gridHelper;
    int rowPartLayout;
    int columnCount;

    private ItemLoader itemLoader;
    private final WString keywordText = new WString();

    public OnepageFilterFragment() {
        moduleName = "filter";
        fragmentId = "onepage_filter";
    }

    @Override
    public final void loadModule() {
        super.loadModule();
        // The gridHelper check makes this block run once. With no definition it is skipped, and
        // columnCount stays 0.
        if(definition != null && gridHelper == null) {
            gridHelper = GridHelper.getInstance();
            gridHelper.loadColumnCount(getContext());
            // Uses one column fewer than the grid, but never fewer than one: a grid of 3 gives 2,
            // and a grid of 1 gives max(1, 0) = 1.
            columnCount = Math.max(1, gridHelper.columnCount - 1);
            // Falls back to the built-in row part layout when the definition has no
            // "row_part_layout" key.
            rowPartLayout = definition.optInt("row_part_layout", R.layout.onepage_filter_row_part);
        }
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // The same loader is reused on every call, because onDownloaded reads its results through
        // the itemLoader field.
        if(itemLoader == null) {
            itemLoader = new ItemLoader(this);
        }
        return new AbsAsyncData[] { itemLoader };
    }

    @Override
    protected final void resetFilter() {
        // Cleared before the base reset so a reset filter never shows the previous keyword.
        keywordText.clear();
        super.resetFilter();
    }

    @Override
    public final void applyFilter(Filter filter, int index) {
        // The keyword text is loaded from the filter before the base apply runs.
        keywordText.set(filter.keyword);
        super.applyFilter(filter, index);
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new OnepageFilterAdapter(this, getActivityInterface(), rowLayout);
    }

    public final ArrayList<Shop> getShops() {
        ShopModule shopModule = (ShopModule)ModuleManager.getModule(getContext(), "shop");
        // Copies the values of the shop map into a new list, in the map's iteration order.
        return new ArrayList<>(shopModule.getShopsById().values());
    }

    @Override
    protected final void confirmFilter() {
        readInputs();
        // The keyword is stored on the filter before the base confirm runs, so the confirmed
        // filter includes it.
        filter.keyword = keywordText.get();

        super.confirmFilter();
    }

    @Override
    public final int getHeaderLayout() {
        return R.id.layout_list_header;
    }

    @Override
    public final void refreshEmpty() {
        super.refreshEmpty();
        // Bound after the base refresh, so the keyword field shows the current keywordText.
        bindInput(keywordText, R.id.onepage_filter_keyword);
    }

    @Override
    public final void onDownloaded() {
        super.onDownloaded();

        // Splits the flat list into rows, leaving unused slots null. With 5 shops and columnCount
        // 2, this gives [a,b], [c,d], [e,null]. An empty list gives no rows.
        ArrayList<Shop> shops = itemLoader.getLoadedShops();
        ArrayList<Shop[]> shopRows = new ArrayList<>();
        Shop[] rowItems = null;
        int columnIndex = 0;
        for(Shop shop : shops) {
            if(columnIndex==0) {
                rowItems = new Shop[columnCount];
                shopRows.add(rowItems);
            }
            rowItems[columnIndex] = shop;
            columnIndex++;
            if(columnIndex == columnCount) {
                columnIndex = 0;
            }
        }
        ((OnepageFilterAdapter)adapter).setItems(shopRows);
    }

    /**
     * Each list item is a whole row, an array with columnCount slots that bindView walks in order.
     */
    public class OnepageFilterAdapter extends TemplateListAdapter<Shop[]> {

        final OnepageFilterFragment fragment;

        public OnepageFilterAdapter(OnepageFilterFragment fragment, ActivityInterface activityInterface, int layoutId) {
            super(activityInterface, layoutId);
            this.fragment = fragment;
        }

        @Override
        public final Object getItem2(int position) {
            return null;
        }

        @Override
        protected final View createView(int layoutId, ViewGroup parent) {
            // Adds one part view per column to the row container, in column order, so bindView can
            // address them by child index.
            View itemView = activity.inflate(layoutId, parent);
            ViewGroup partContainer = (ViewGroup)itemView.findViewById(R.id.onepage_filter_row_part_container);
            for(int index=0; index < fragment.columnCount; index++) {
                View rowPart = activity.inflate(fragment.rowPartLayout, partContainer);
                partContainer.addView(rowPart);
            }
            itemView.setTag(layoutId);
            return itemView;
        }

        @Override
        protected final void bindView(Shop[] item, int position) {
            int index = 0;
            for (Shop shop : item) {
                // Child index i of the part container holds the view for slot i of the row,
                // because createView adds the parts in column order.
                Template partTemplate = new Template(template.getActivity(),
                        ((ViewGroup) template.findView(R.id.onepage_filter_row_part_container)).getChildAt(index++));
                partTemplate.bindValueTyped(0, shop == null, 31);
                // A null slot is a spare part of a short last row: it is hidden and not bound.
                if(shop == null) {
                    continue;
                }
                partTemplate.bindValue(R.id.item_onepage_filter_shop_name, shop.name);
                // With no filter, a part shows only the shop name and gets no click handler.
                if(filter != null) {
                    partTemplate.bindValueTyped(R.id.item_onepage_filter_shop_selected, filter.shops.contains(shop)? R.drawable.fa_check_square_o:R.drawable.fa_square_o, 20);
                    partTemplate.bindValueTyped(0, filter.shops.contains(shop), 500);
                    partTemplate.bindValue(0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toggle changes the filter's shop set directly.
                            // notifyDataSetChanged then rebinds every row, so the check icons
                            // match the set.
                            if (filter.shops.contains(shop)) {
                                filter.shops.remove(shop);
                            } else {
                                filter.shops.add(shop);
                            }
                            fragment.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the shops off the list's main data path. The result is built in a separate list and
     * swapped in only when loading finishes.
     */
    static class ItemLoader extends AbsAsyncData {

        final OnepageFilterFragment fragment;
        ArrayList<Shop> shops = new ArrayList<>();

        ItemLoader(OnepageFilterFragment fragment) {
            this.fragment = fragment;
        }

        public final ArrayList<Shop> getLoadedShops() {
            return shops;
        }

        @Override
        protected final LoaderThread createLoaderThread() {
            return new LoaderThread() {

                // A list private to this thread, so the list that getLoadedShops returns is never
                // changed while a load is running.
                final ArrayList<Shop> shops = new ArrayList<>();

                @Override
                protected final boolean load(Thread thread) {
                    shops.addAll(fragment.getShops());
                    // Always reports success. An empty shop map just leaves the list empty.
                    return true;
                }

                @Override
                public final void onLoadFinished() {
                    // The new list is stored before the base finish callback, so it is already in
                    // place when that callback continues.
                    ItemLoader.this.shops = shops;
                    super.onLoadFinished();
                }
            };
        }
    }
}
