/*
 * Shows products in a row of side-by-side columns, each column driven by its own Filter held in a
 * ProductGridFilters set. Columns whose filters match share one list, and initColumnMasks tells
 * the GridDownloader which lists to fetch and how many pages each has. Header buttons, search
 * queries and callbacks from the filter tab change the filters and trigger reloadGrid. Toolbar
 * icons cycle the grid layout through gridMoveMultiplier. Filters, the limiting filter and the
 * header flag are written in onSaveInstanceState and read back in restoreState.
 */
package com.lorvatra.shopdash.module.product;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;
import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.module.filter.AbsFilterTabActivity;
import com.lorvatra.shopdash.module.filter.AbsFilterTabFragment;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.ProductGridFilters;
import com.lorvatra.shopdash.module.product.grid.AbsProductGridList;
import com.lorvatra.shopdash.module.product.grid.GridDownloader;
import com.lorvatra.shopdash.module.product.grid.ProductGridAdapter;
import com.lorvatra.shopdash.module.product.grid.ProductGridList;
import com.lorvatra.shopdash.module.product.widget.ProductSearchActionView;

import ds.framework.v4.app.DSActivity;

import java.util.ArrayList;

public class ProductGridFragment
        extends AbsProductGridFragment implements AbsFilterTabFragment.OnFilterChangeListener, ProductSearchActionView.OnAdvancedSearchActionListener {
    /**
     * One header button per column, built only when hasFilters is true; it stays null until
     * createViews runs.
     */
    private View[] columnButtons;

    private ProductGridFilters filters;
    /**
     * Filter passed to every list and to the downloader on top of the per-column filters; set from
     * an enabled Filter argument or from saved state.
     */
    private Filter limitedFilter;
    /**
     * False when the grid was opened as favorites or deals, which suppresses the per-column filter
     * buttons.
     */
    private boolean hasFilters = true;

    /**
     * Per-column item cap handed to each ProductGridList; read from module config once, with 200
     * when the key is absent.
     */
    private int maxItemCountPerColumn;
    private ProductSearchActionView searchView;

    public ProductGridFragment() {
        moduleName = "product";
        fragmentId = "product_grid";
        autoLoad = true;
        wrapContent = false;
    }

    /**
     * Nulling gridPositions drops the old page counts; initColumnMasks allocates a fresh array
     * when it next runs.
     */
    private void reloadGrid() {
        gridPositions = null;
        updateColumnButtons();
        reloadData();
    }

    /**
     * Returns early when the header was never built (no filters, or before createViews). A column
     * with a non-empty filter shows a selected button reading "clear".
     */
    final void updateColumnButtons() {
        if(!hasFilters || columnButtons == null) {
            return;
        }

        for (int i = 0; i < columnButtons.length; i++) {
            boolean active = !filters.getFilterAt(i).isEmpty();
            columnButtons[i].setSelected(active);
            ((Button) columnButtons[i]).setText(active?R.string.clear_filter:R.string.add_filter);
        }
    }

    /**
     * Exactly one icon shows for multipliers 1, 0.75 and 0, and it names the next layout: 1 shows
     * one-column, which onMenuItemSelected maps to 0; 0 shows three-column, which maps to 0.75;
     * 0.75 shows two-column, which maps back to 1. Any other value hides all three.
     */
    private void updateMenuIcons() {
        DSActivity a = getActivityInterface();
        MenuItem im = a.findMenuItem(R.drawable.icon_one_column);
        im.setVisible(gridMoveMultiplier == 1);

        im = a.findMenuItem(R.drawable.icon_two_column);
        im.setVisible(gridMoveMultiplier == 0.75f);

        im = a.findMenuItem(R.drawable.icon_three_column);
        im.setVisible(gridMoveMultiplier == 0);
    }

    /**
     * The host must be both an ActivityBase and an AbsFilterTabActivity, since it is cast to each.
     * Downloading is switched off before the filter tab opens.
     */
    final void openColumnFilter(int col) {
        ActivityBase a = (ActivityBase) getActivityInterface();
        a.trackAction("column_filter", col);

        setDownloading(false);

        AbsFilterTabActivity host = (AbsFilterTabActivity) getActivityInterface();
        Filter filter = filters.getFilterAt(col);

        // The mask has one bit per column the filter applies to, e.g. col 2 gives 4, while col -1
        // with three columns gives 1+2+4 = 7.
        int mask = 0;
        if (col != -1) {
            mask = 1 << col;
        } else {
            for (int i = 0; i < columnCount; i++) {
                mask += 1 << i;
            }
        }

        host.applyFilter(filter, mask);
    }

    @Override
    protected final void onPreload() {
        //DO NOT AUTOMATICALLY PRELOAD
    }

    @Override
    public final void onAdvancedSearch() {
        openColumnFilter(-1);
    }

    @Override
    protected final Filter filterForColumn(int column) {
        return filters.getFilterAt(column);
    }

    @Override
    public void loadModule() {
        super.loadModule();
        // applyArguments also calls loadModule, so existing or restored filters must not be
        // replaced here.
        if (filters == null) {
            filters = new ProductGridFilters(maxColumnCount);
        }

        // The zero check makes the config lookup happen only once even though loadModule runs more
        // than once.
        if (maxItemCountPerColumn == 0) {
            maxItemCountPerColumn = ModuleManager.getModule(getContext(), "product").getConfig().optInt("max_item_count_per_column", 200);
        }
    }

    @Override
    public final void restoreState(Bundle savedState) {
        super.restoreState(savedState);

        // Saved filters may come back as a ProductGridFilters or as a plain ArrayList of Filter,
        // which is then wrapped.
        ArrayList f = (ArrayList) savedState.getSerializable("product_grid_filters");

        if(f instanceof ProductGridFilters) {
            filters = (ProductGridFilters)f;
        }
        else {
            filters = new ProductGridFilters((ArrayList<Filter>) f);
        }
        limitedFilter = (Filter) savedState.getSerializable("limited_to");
        hasFilters = savedState.getBoolean("has_filters", true);
        // getFloat yields 0 when the key is absent, which is the multiplier that shows the
        // three-column icon.
        gridMoveMultiplier = savedState.getFloat("grid_base_move_multi");
    }


    @Override
    public final void populateMenu(Menu menu) {
        super.populateMenu(menu);

        DSActivity a = getActivityInterface();
        if(a.findMenuItem(R.drawable.icon_one_column) == null) {
            a.addMenuItem(R.drawable.icon_one_column, R.string.one_column, R.drawable.icon_one_column, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if(a.findMenuItem(R.drawable.icon_two_column) == null) {
            a.addMenuItem(R.drawable.icon_two_column, R.string.two_column, R.drawable.icon_two_column, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if(a.findMenuItem(R.drawable.icon_three_column) == null) {
            a.addMenuItem(R.drawable.icon_three_column, R.string.three_column, R.drawable.icon_three_column, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        updateMenuIcons();
    }
    /**
     * The string keys "favorite" and "deal" become a Filter with the matching flag and also turn
     * off the filter header. A Filter whose enabled flag is false is put into the column filter
     * set through replaceFilter(-1); an enabled one is copied into limitedFilter.
     */
    @Override
    public void applyArguments(Object data) {
        super.applyArguments(data);
        loadModule();

        if (data instanceof String) {
            String key = (String) data;
            if("favorite".equals(key)) {
                Filter f = new Filter();
                f.favoritesOnly = true;
                data = f;
                hasFilters = false;
            }
            else if("deal".equals(key)) {
                Filter f = new Filter();
                f.dealsOnly = true;
                data = f;
                hasFilters = false;
            }
        }

        if (data instanceof Filter) {
            if (!((Filter) data).enabled) {
                filters.replaceFilter(-1, (Filter) data);
            } else {
                limitedFilter = ((Filter) data).copy();
            }
        }
    }

    /**
     * Work is skipped when the keyword is unchanged, unless the query was submitted. The grid
     * reloads only when updateKeyword reports that a filter changed.
     */
    @Override
    public final void onQueryChanged(String keyword, boolean submit) {
        String oldQuery = getKeyword();
        if (submit || !oldQuery.equals(keyword)) {
            super.onQueryChanged(keyword, submit);

            Filter filterCopy = new Filter();
            filterCopy.keyword = keyword;
            boolean updated = filters.updateKeyword(-1, filterCopy);
            if(updated) {
                reloadGrid();
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(int id) {
        switch(id) {
            case R.drawable.icon_one_column:
                gridMoveMultiplier = 0;
                applySliderMove();
                updateMenuIcons();
                break;

            case R.drawable.icon_two_column:
                gridMoveMultiplier = 1f;
                applySliderMove();
                updateMenuIcons();
                break;

            case R.drawable.icon_three_column:
                gridMoveMultiplier = 0.75f;
                applySliderMove();
                updateMenuIcons();
                break;
        }
        return super.onMenuItemSelected(id);
    }

    /**
     * When replaceFilter reports no change, only the views are rebound so the column buttons
     * refresh without a new download.
     */
    @Override
    public final void onFilterChanged(Filter filter, int column) {
        setDownloading(false);
        if(filters.replaceFilter(column, filter)) {
            reloadGrid();
        }
        else {
            bindViews();
        }
    }
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateMenuIcons();
    }

    /**
     * A column counts as loading only when a download or its list load is in progress and its
     * adapter is still empty while the downloader has more for that column; a column that already
     * shows items is never reported as loading.
     */
    @Override
    protected final boolean isColumnLoading(int columnIndex) {
        int col = columnOf(columnIndex);
        boolean isLoading = ((GridDownloader) dataDownloader).isLoading()
                || gridAdapters[columnIndex].getList() == null
                || gridAdapters[columnIndex].getList().isLoading();
        boolean isEmpty = gridAdapters[columnIndex].isEmpty()
                && ((GridDownloader) dataDownloader).hasMore(col);

        return (isLoading) && isEmpty;
    }

    @Override
    public final View createActionView() {
        searchView = new ProductSearchActionView(getContext());
        searchView.setAdvancedSearchListener(this);
        return searchView;
    }

    @Override
    public final void onPageRequested(int column) {
        // A request while a download runs is dropped rather than queued.
        if(dataDownloader.isLoading()) {
            return;
        }
        super.onPageRequested(column);
        boolean hasMore = ((GridDownloader) dataDownloader).loadMore();

        // Requested directly: loadData passes over a downloader that has already delivered.
        if (hasMore) {
            dataDownloader.request(this, 0);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        updateColumnButtons();
        template.bindValueTyped(R.id.fixed_header, hasFilters, 32);
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        emptyText = getString(R.string.no_products_found);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keyword is blanked only while the superclass writes its state, so that state carries
        // an empty keyword; the live keyword is put back straight after.
        String oldQuery = getKeyword();
        setKeyword("");
        super.onSaveInstanceState(outState);
        setKeyword(oldQuery);

        outState.putSerializable("limited_to", limitedFilter);
        outState.putSerializable("product_grid_filters", filters);

        outState.putBoolean("has_filters", hasFilters);
    }

    @Override
    protected ShopdashDownloadable createDownloader() {
        return new GridDownloader();
    }

    @Override
    protected final AbsProductGridList createList() {
        // Each list is capped at maxItemCountPerColumn and restricted by limitedFilter, so both
        // must be set before lists are created.
        return new ProductGridList(maxItemCountPerColumn, limitedFilter);
    }
    /**
     * Deduplicates column filters so that identical filters load once. With filters A, B, A:
     * column 0 gets mask 1, column 1 mask 2, and column 2 matches column 0, so column 0 becomes
     * mask 1+4 = 5 with page count 2, while column 2 gets a null filter and page 0. Only the first
     * matching earlier column takes the share. The page counts then go to the lists and to the
     * downloader.
     */
    @Override
    protected final void initColumnMasks() {
        columnMasks = new int[columnCount];
        gridPositions = new int[maxColumnCount];

        for (int i = 0; i < columnCount; i++) {
            if (gridAdapters[i] == null) {
                gridAdapters[i] = new ProductGridAdapter(getActivityInterface(), rowLayout, definition, this);
                // With queryLimit 30 the loaded count is 30*2/3 = 20; the multiply happens before
                // the integer division.
                gridAdapters[i].setLoadedCount(queryLimit * 2 / 3);
            }
            Filter current = filters.getFilterAt(i);
            boolean addNew = true;
            // a column whose filter matches an earlier column is served by that column's list
            for (int j = 0; j < i; j++) {
                if (current.isSameAs(filters.getFilterAt(j))) {
                    addNew = false;
                    gridPositions[j]++;
                    columnMasks[j]+= (1 << i);

                    gridLists[i].setFilter((Filter) null);
                    gridPositions[i] = 0;
                    break;
                }
            }
            if (addNew) {
                gridPositions[i] = 1;
                columnMasks[i] = 1 << i;
                gridLists[i].setFilter(filters.getFilterAt(i));
            }
        }

        for (int i = 0; i < columnCount; i++) {
            gridLists[i].setPage(gridPositions[i]);
        }

        ((GridDownloader) dataDownloader).init(filters, gridPositions, queryLimit, limitedFilter);
    }

    @Override
    protected final void createViews() {
        super.createViews();

        if (hasFilters) {
            ViewGroup header = (ViewGroup) template.findView(R.id.fixed_header);
            DSActivity a = getActivityInterface();
            columnButtons = new View[columnCount];
            for (int i = 0; i < columnCount; i++) {
                columnButtons[i] = a.inflate(R.layout.item_upper_bar, header);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) columnButtons[i].getLayoutParams();

                lp.width = gridHelper.columnWidth;
                // Outer edges get the full gutter and inner edges half, e.g. gutter 16 gives 16/8
                // for the first button, 8/8 for middle ones and 8/16 for the last; a single column
                // gets 16 on both sides.
                columnButtons[i].setPadding((int)(i == 0 ? gridHelper.gutter : gridHelper.gutter / 2.0f),
                        columnButtons[i].getPaddingTop(), (int)(i == columnCount-1 ? gridHelper.gutter : gridHelper.gutter / 2.0f),
                        columnButtons[i].getPaddingBottom());

                final int position = i;
                columnButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openColumnFilter(position);
                        updateColumnButtons();
                    }
                });
                header.addView(columnButtons[i], lp);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((AbsFilterTabActivity)getActivityInterface()).collapseFilter();
        ((AbsShopdashActivity)getActivityInterface()).setMenuIcon();
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((AbsShopdashActivity)getActivityInterface()).setBackIcon();
    }
}
