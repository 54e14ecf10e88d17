/*
 * Shows one collection's items as a grid inside a list. Each list row holds gridHelper.columnCount
 * product cells, except the first, where a CollectionCellImage header with the collection's name
 * and image fills the first two slots. CollectionItemList supplies the entries and
 * CollectionItemDownloader refreshes them. When the downloader finishes, the list is reloaded and
 * the header is rebound; any other load clears the adapter's favorite states before the base class
 * handles it. The adapter reads the fragment's list, gridHelper, headerCell and rowLayoutId
 * directly, so loadModule and refreshEmpty must have set these before any row with items is drawn.
 */
package com.lorvatra.shopdash.module.collection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.collection.data.CollectionItemDownloader;
import com.lorvatra.shopdash.module.collection.data.CollectionItemList;
import com.lorvatra.shopdash.module.product.grid.AbsProductWFavoriteAdapter;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.DSAdapterInterface;

import org.json.JSONObject;

public class CollectionItemListFragment extends AbsShopdashFragment {

    private int collectionId;
    private String collectionImageUrl;
    private String collectionName;
    private int defaultDrawable;
    private CollectionItemDownloader downloader;
    /**
     * The fields from here on are package-private because CollectionItemAdapter reads them
     * directly.
     */
    CollectionItemList list;
    /**
     * Created lazily by refreshEmpty. getCount and getView read its columnCount, columnWidth and
     * gutter.
     */
    GridHelper gridHelper;
    CollectionCellImage headerCell;
    /**
     * The layout inflated once for each grid cell, taken from the definition's row_part_layout or
     * defaulting to collection_item_row_part.
     */
    int rowLayoutId;

    public CollectionItemListFragment() {
        this.moduleName = "collection";
        this.fragmentId = "collection_item_list";
    }

    @Override
    public final void loadModule() {
        super.loadModule();
        if (this.definition != null && this.defaultDrawable == 0) {
            this.defaultDrawable = this.definition.optInt("default_collection_drawable", R.drawable.default_image);
            // Set only in the same first-time branch as defaultDrawable. If that drawable resolves
            // to 0, the row layout is re-read and the header made again too.
            this.rowLayoutId = this.definition.optInt("row_part_layout", R.layout.collection_item_row_part);
            // The arguments are in by now, and the header is needed from the first refresh on.
            this.headerCell = new CollectionCellImage(this.definition, this.collectionName, this.collectionImageUrl);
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
        if (data == this.downloader) {
            // This branch returns without calling super, so only the other sources reach the base
            // class.
            this.list.reload();
            bindHeaderCell();
            return;
        }
        ((CollectionItemAdapter) this.adapter).clearItems();
        super.onDataLoaded(data, requestID);
    }

    @Override
    public final void applyArguments(Object argumentsObject) {
        super.applyArguments(argumentsObject);
        Object[] arguments = (Object[]) argumentsObject;
        // The array order (id, name, image URL) must match
        // CollectionListFragment.CollectionAdapter.getItem2.
        this.collectionId = ((Integer) arguments[0]).intValue();
        this.collectionName = (String) arguments[1];
        this.collectionImageUrl = (String) arguments[2];
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new CollectionItemAdapter(this, getActivityInterface(), this.rowLayout, this.definition);
    }

    @Override
    public final int getHeaderLayout() {
        return R.id.layout_list_header;
    }

    @Override
    public final void refreshEmpty() {
        // The grid is measured only once per fragment, on the first empty-state refresh; later
        // refreshes keep that column count and layout.
        if (this.gridHelper == null) {
            this.gridHelper = GridHelper.getInstance();
            this.gridHelper.loadColumnCount(getContext());
            this.gridHelper.computeLayout(getContext());
        }
        // This relies on loadModule having already created headerCell.
        this.headerCell.setMinColumns(this.gridHelper.columnCount);
        super.refreshEmpty();
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        if (this.list == null) {
            this.list = new CollectionItemList(this.collectionId);
        }
        if (this.downloader == null) {
            this.downloader = new CollectionItemDownloader(this.downloaded, this.collectionId);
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
        // This covers the case where loadModule left headerCell null, such as a null definition.
        if (this.headerCell == null) {
            this.headerCell = new CollectionCellImage(this.definition, this.collectionName, this.collectionImageUrl);
        }
        super.bindHeaderCell();
    }

    static class CollectionItemAdapter extends AbsProductWFavoriteAdapter {
        private ViewGroup headerContainer;
        final CollectionItemListFragment fragment;

        public CollectionItemAdapter(CollectionItemListFragment fragment, ActivityInterface activityInterface, int layout, JSONObject definition) {
            super(activityInterface, layout, definition);
            this.fragment = fragment;
        }

        /**
         * Moves the fragment's shared list cursor to the given entry index and returns the entry
         * at that position.
         */
        private CursorListEntry getEntry(int position) {
            this.fragment.list.setPosition(position);
            return this.fragment.list.getListEntry();
        }

        @Override
        public final Object getItem2(int position) {
            return null;
        }

        public final void clearItems() {
            this.favoriteStates.clear();
            notifyDataSetChanged();
        }

        /**
         * There is no paging: every entry is read from the local list.
         */
        @Override
        public final void requestPage(int page) {
        }

        @Override
        public int getCount() {
            // Example: 3 columns and 5 items give (2 + 7) / 3 = 3 rows. An empty list shows no rows,
            // not even the header.
            // The list view gets its adapter before the data sources exist.
            int count = this.fragment.list == null ? 0 : this.fragment.list.getCount();
            if (count > 0) {
                // the header cell takes two slots; round up to whole rows
                return ((this.fragment.gridHelper.columnCount - 1) + (count + 2)) / this.fragment.gridHelper.columnCount;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup row;
            // The header row is kept in headerContainer and is reused only for position 0, because
            // its first two slots hold the header cell. A recycled header row is never handed to
            // any other position.
            if (position == 0) {
                row = this.headerContainer;
            } else if (convertView != this.headerContainer) {
                row = (ViewGroup) convertView;
            } else {
                row = null;
            }
            if (row == null) {
                row = (ViewGroup) super.obtainView(null, parent);
            }
            // Cells are added only to a row without children, so a recycled row keeps the cells
            // and margins it was first built with.
            if (row.getChildCount() == 0) {
                int startColumn;
                if (position == 0) {
                    this.headerContainer = row;
                    View headerView = this.fragment.headerCell.createView(this.fragment.getActivityInterface(), 0, row);
                    row.addView(headerView);
                    this.fragment.headerCell.bind();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                    // Header margins are half a gutter above and below and a full gutter on the
                    // left. On the right it gets a full gutter only when there are exactly two
                    // columns, which makes it the last cell. With a gutter of 16 and 3 columns,
                    // that gives 8, 8, 16 and 8.
                    lp.topMargin = ((int) this.fragment.gridHelper.gutter) / 2;
                    lp.bottomMargin = ((int) this.fragment.gridHelper.gutter) / 2;
                    lp.leftMargin = (int) this.fragment.gridHelper.gutter;
                    lp.rightMargin = (int) (2 == this.fragment.gridHelper.columnCount ? this.fragment.gridHelper.gutter : this.fragment.gridHelper.gutter / 2.0f);
                    // the header cell spans the first two columns
                    startColumn = 2;
                } else {
                    startColumn = 0;
                }
                for (int i = startColumn; i < this.fragment.gridHelper.columnCount; i++) {
                    View cell = this.activity.inflate(this.fragment.rowLayoutId, row);
                    // The image area is a square with sides of columnWidth, and the text area has
                    // the same width.
                    ViewGroup.LayoutParams imageParams = cell.findViewById(R.id.constraint).getLayoutParams();
                    imageParams.width = this.fragment.gridHelper.columnWidth;
                    imageParams.height = this.fragment.gridHelper.columnWidth;
                    ViewGroup.LayoutParams textParams = cell.findViewById(R.id.constraint_text).getLayoutParams();
                    textParams.width = this.fragment.gridHelper.columnWidth;
                    LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                    // Outer edges get a full gutter and inner edges get half. With a gutter of 16
                    // and 3 columns, column 0 gets 16 left and 8 right, column 1 gets 8 and 8, and
                    // column 2 gets 8 and 16.
                    cellParams.leftMargin = (int) (i == 0 ? this.fragment.gridHelper.gutter : this.fragment.gridHelper.gutter / 2.0f);
                    cellParams.rightMargin = (int) (i == this.fragment.gridHelper.columnCount - 1 ? this.fragment.gridHelper.gutter : this.fragment.gridHelper.gutter / 2.0f);
                    // Ids start at 1 so that the binding loop can find column c's cell with
                    // findView(c + 1).
                    cell.setId(i + 1);
                    row.addView(cell);
                }
            }
            this.template.setView(row);
            int items = this.fragment.list.getCount();
            int column = position == 0 ? 2 : 0;
            // The adapter's template is swapped for a per-cell Template, so bindView fills one
            // cell at a time. The row template is restored after the loop.
            Template rowTemplate = this.template;
            for (; column < this.fragment.gridHelper.columnCount; column++) {
                this.template = new Template(rowTemplate.getActivity(), rowTemplate.findView(column + 1));
                // entries are shifted by the two slots of the header cell
                int entryPosition = ((this.fragment.gridHelper.columnCount * position) + column) - 2;
                // With 3 columns, row 0 column 2 maps to entry 0, and row 1 columns 0 to 2 map to
                // entries 1 to 3. Cells past the last entry get no item data and receive the other
                // typed binding on view 0.
                if (entryPosition < items) {
                    bindView(getEntry(entryPosition), entryPosition);
                    this.template.bindValueTyped(0, true, 32);
                } else {
                    this.template.bindValueTyped(0, true, 30);
                }
            }
            // Restoring the row template leaves the adapter's template pointing at the whole row
            // rather than the last cell.
            this.template = rowTemplate;
            return row;
        }
    }
}
