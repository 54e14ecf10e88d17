/*
 * Shows products as side-by-side ListView columns inside a SliderListGroup, each backed by a
 * ProductGridAdapter. Data sources share one array: slot 0 holds the downloader from
 * createDownloader and slots 1 to columnCount the per-list sources from createList. When the
 * downloader finishes, onDataReady rebuilds each list with its column's filter and start page and
 * onDataLoaded calls loadData; when a list delivers a later page, its items go to every column
 * whose bit is set in that list's mask. Scroll positions are saved before adapters change,
 * restored afterwards, and kept in the instance state.
 */
package com.lorvatra.shopdash.module.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.GridHelper;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.product.grid.AbsProductGridList;
import com.lorvatra.shopdash.module.product.grid.ProductGridAdapter;
import com.lorvatra.shopdash.module.product.grid.ProductGridAdapter.OnGridAdapterActionListener;
import com.lorvatra.shopdash.widget.SliderListGroup;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncData;

public abstract class AbsProductGridFragment extends AbsShopdashFragment implements ProductGridAdapter.OnGridAdapterActionListener {
	/**
	 * Stays 0 until loadModule first runs, which makes it loadModule's run-once guard; it also
	 * sizes the saved scroll arrays.
	 */
	protected int maxColumnCount = 0;
	/**
	 * Per-list value passed to setPage and setList; while it stays null, each prepareData calls
	 * initColumnMasks again.
	 */
	protected int[] gridPositions;
	protected float gridMoveMultiplier = 1;
	protected int columnCount;
	/**
	 * Bit j of columnMasks[i] means list i feeds column j.
	 */
	protected int[] columnMasks;
	private int itemLayout;
	protected SliderListGroup sliderGroup;
	protected int queryLimit;

	protected ListView[] listViews;
	/**
	 * First visible position per column and, in savedFirstTop, that row's pixel offset; both
	 * survive in the saved instance state.
	 */
	private int[] savedFirstVisible;
	private int[] savedFirstTop;
	private ViewGroup[] itemContainers;

	protected ShopdashDownloadable dataDownloader;

	protected ProductGridAdapter[] gridAdapters;
	protected AbsProductGridList[] gridLists;

	protected GridHelper gridHelper;

	@Override
	public void loadModule() {
		super.loadModule();

		// Runs its body once per instance; the scroll arrays are kept if already set, for example
		// by restoreState.
		if (maxColumnCount == 0) {
			maxColumnCount = ModuleManager.getModule(getContext(), "product").getConfig().optInt("max_column_count", 4);

			itemLayout = definition.optInt("list_loader_layout", 0);
			gridHelper = GridHelper.getInstance();
			gridHelper.loadColumnCount(getContext());
			// The list and adapter arrays are sized by GridHelper's column count and start with
			// null entries, filled later by prepareData, onDataReady and subclasses.
			columnCount = gridHelper.columnCount;

			gridLists = new AbsProductGridList[columnCount];
			gridAdapters = new ProductGridAdapter[columnCount];
			if (savedFirstVisible == null) {
				savedFirstVisible = new int[maxColumnCount];
				savedFirstTop = new int[maxColumnCount];
			}

			queryLimit = module.getConfig().optInt("query_limit", 30);
		}
	}

	@Override
	public void restoreState(Bundle in) {
		super.restoreState(in);

		// Keys match onSaveInstanceState; a missing float reads as 0 and missing arrays as null.
		gridMoveMultiplier = in.getFloat("grid_base_move_multi");
		savedFirstVisible = (int[]) in.getSerializable("saved-lists-first-visible");
		savedFirstTop = (int[]) in.getSerializable("saved-lists-first-position");
	}

	@Override
	public final void onDataReady(AbsAsyncData loader, int tag) {
		// When the downloader is ready, a new list per column replaces the old one and asyncData
		// slot i + 1 is pointed at it, keeping the layout from createDataSources, before
		// prepareData starts loading.
		if (loader == dataDownloader) {
			for (int i = 0; i < columnCount; i++) {
				gridLists[i] = createList();
				gridLists[i].setFilter(filterForColumn(i));
				gridLists[i].setPage(gridPositions[i]);
				asyncData[i + 1] = gridLists[i];
			}

			prepareData();

		} else {
			// Positions are taken before setList changes adapter contents so they can be reapplied
			// below.
			saveScrollPositions();

			// Only pages after the first are handed to adapters here.
			if (((AbsProductGridList) loader).getPage() > 0) {
				for (int i = 0; i < columnCount; i++) {
					if (gridLists[i] == loader) {
						// distribute new items to their respective column
						int[] pagePositions = new int[columnCount];
						for (int j = 0; j < columnCount; j++) {
							// For example, columnMasks[i] = 6 (binary 110) with three columns
							// sends list i to columns 1 and 2.
							if ((columnMasks[i] & (1 << j)) > 0) {
								// pagePositions[i] is passed then incremented, so the first
								// matching column gets 0, the next 1, and so on; the array is new
								// for each delivered page, so the count restarts at 0.
								gridAdapters[j].setList(gridLists[i], gridPositions[i], pagePositions[i]++);
								updateColumnVisibility(j);
							}
						}
						break;
					}
				}
			}
			super.onDataReady(loader, tag);

			// Restores the scroll positions saved by saveScrollPositions after the adapters were
			// updated.
			if (listViews != null)
				for (int i = 0; i < columnCount; i++)
					listViews[i].setSelectionFromTop(savedFirstVisible[i], savedFirstTop[i]);
		}
	}

	@Override
	public final void onDataLoaded(AbsAsyncData loader, int tag) {
		super.onDataLoaded(loader, tag);

		// Only the downloader's completion triggers loadData for the column lists.
		if (loader == dataDownloader)
			loadData();
	}

	protected abstract boolean isColumnLoading(int column);

	/**
	 * Nothing happens while the column has no adapter. The view gets the inverse of
	 * isColumnLoading.
	 */
	private void updateColumnVisibility(int column) {
		if (gridAdapters[column] != null)
			template.applyToView(itemContainers[column],
					!isColumnLoading(column), 31);
	}

	/**
	 * @param column column index
	 * @return filter that should be applied to the column
	 */
	protected abstract Filter filterForColumn(int column);

	/**
	 * Reads its argument as a bit position and returns the first list whose mask has that bit, or
	 * 0 if none; with columnMasks {1, 6}, columnOf(2) tests bit value 4 and returns 1.
	 */
	public final int columnOf(int mask) {
		for (int i = 0; i < columnCount; i++)
			if ((columnMasks[i] & (1 << mask)) > 0)
				return i;

		return 0;
	}

	@Override
	public void onPageRequested(int page) {
		// load more product into all grid lists
		if (!dataDownloader.isLoading()) {
			// Does nothing while the downloader is busy; otherwise every adapter's loaded count
			// becomes page plus queryLimit, so with queryLimit 30, page 60 gives 90.
			page += queryLimit;

			for (int i = 0; i < columnCount; i++)
				gridAdapters[i].setLoadedCount(page);
		}
	}

	@Override
	public final void onHeightMeasured(int height) {
		sliderGroup.setItemHeight(height);
	}

	/**
	 * Empty while no column has a product.
	 */
	@Override
	protected boolean isEmpty() {
		for (int i = 0; i < columnCount; i++)
			if (gridAdapters[i] != null && !gridAdapters[i].isEmpty())
				return false;
		return true;
	}

	@Override
	public void refreshEmpty() {
		super.refreshEmpty();

		// Views are built lazily on the first call; createViews sets each adapter's item size, so
		// gridAdapters must be filled by then.
		if (listViews == null)
			createViews();

		for (int i = 0; i < columnCount; i++) {
			// Reassigning only on change avoids re-binding the same adapter on every refresh.
			if (listViews[i].getAdapter() != gridAdapters[i])
				listViews[i].setAdapter(gridAdapters[i]);
			updateColumnVisibility(i);
		}
		viewsPrepared = true;
	}

	@Override
	protected final AbsAsyncData[] createDataSources() {
		// Slot 0 always holds the downloader and slot i + 1 list i; onDataReady writes into
		// asyncData with the same layout.
		AbsAsyncData[] out = new AbsAsyncData[1 + columnCount];

		out[0] = dataDownloader;
		for (int i = 0; i < columnCount; i++)
			out[i + 1] = gridLists[i];

		return out;
	}

	@Override
	public final void onReset() {
		// saveScrollPositions skips columns whose adapter has no list, so it has to run before
		// setList(null) clears them.
		saveScrollPositions();

		if (gridAdapters != null) {
			for (int i = 0; i < columnCount; i++) {
				if (gridAdapters[i] != null) {
					gridAdapters[i].setList(null, 0, 0);
					// The loaded count restarts at two thirds of queryLimit in integer math: with
					// 30 that is 20.
					gridAdapters[i].setLoadedCount(queryLimit * 2 / 3);
				}
			}
		}

		super.onReset();
	}

	private void saveScrollPositions() {
		if (listViews != null) {
			// save first visible positions
			for (int i = 0; i < columnCount; i++) {
				// Expects a non-null adapter for each column once listViews exists; columns
				// without a list keep their last saved values.
				if (gridAdapters[i].getList() != null) {
					AdapterView listView = listViews[i];
					savedFirstVisible[i] = listView.getFirstVisiblePosition();
					View v = listView.getChildAt(0);
					// The offset is the first child's top in pixels, 0 when no child is laid out
					// yet.
					savedFirstTop[i] = v != null ? v.getTop() : 0;
				}
			}
		}
	}

	@Override
	public void onPause() {
		saveScrollPositions();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);

		out.putFloat("grid_base_move_multi", gridMoveMultiplier);
		out.putSerializable("saved-lists-first-visible", savedFirstVisible);
		out.putSerializable("saved-lists-first-position", savedFirstTop);
	}

	@Override
	public final void prepareData() {
		// Fills in what is missing in order (downloader, any null list, then masks) before
		// super.prepareData and loadData; lists made here are replaced again when the downloader's
		// data is ready.
		if (dataDownloader == null)
			dataDownloader = createDownloader();

		for (int i = 0; i < columnCount; i++)
			if (gridLists[i] == null)
				gridLists[i] = createList();

		if (gridPositions == null)
			initColumnMasks();

		super.prepareData();

		loadData();
	}

	protected abstract ShopdashDownloadable createDownloader();

	protected abstract AbsProductGridList createList();

	protected abstract void initColumnMasks();

	protected void createViews() {
		// GridHelper computes columnWidth and gutter before they are read below.
		gridHelper.computeLayout(getContext());

		sliderGroup = (SliderListGroup) template.findView(R.id.slider_group);
		ViewGroup listsContainer = (ViewGroup) template.findView(R.id.loaders_list_container);
		itemContainers = new ViewGroup[columnCount];
		listViews = new ListView[columnCount];

		DSActivity helper = getActivityInterface();

		for (int i = 0; i < columnCount; i++) {
			listViews[i] = new ListView(getContext());
			listViews[i].setDividerHeight(0);
			listViews[i].setDivider(null);
			listViews[i].setSelector(android.R.color.transparent);
			listViews[i].setVerticalScrollBarEnabled(false);
			sliderGroup.addView(listViews[i]);
			// The cast expects sliderGroup to give added children LinearLayout.LayoutParams.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listViews[i].getLayoutParams();

			// set width of each list
			lp.width = gridHelper.columnWidth;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;

			// set the gutters
			lp.leftMargin = (int) (i == 0 ? gridHelper.gutter : gridHelper.gutter / 2.0F);
			lp.rightMargin = (int) (i == columnCount - 1 ? gridHelper.gutter : gridHelper.gutter / 2.0F);

			// Each column gets a loading view in listsContainer, sized and spaced like its list so
			// the two line up.
			itemContainers[i] = (ViewGroup) helper.inflate(itemLayout, listsContainer);
			listsContainer.addView(itemContainers[i]);
			lp = (LinearLayout.LayoutParams) itemContainers[i].getLayoutParams();

			// set width of each loader view
			lp.width = gridHelper.columnWidth;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;

			// set the gutters
			lp.leftMargin = (int) (i == 0 ? gridHelper.gutter : gridHelper.gutter / 2.0F);
			lp.rightMargin = (int) (i == columnCount - 1 ? gridHelper.gutter : gridHelper.gutter / 2.0F);
		}

		for (int i = 0; i < columnCount; i++) {
			// Each adapter gets the column width so items can be sized to fit it.
			gridAdapters[i].setItemSize(gridHelper.columnWidth);
		}

		// Applies the current move multiplier, saved or default, to the new slider.
		applySliderMove();
	}

	protected final void applySliderMove() {
		sliderGroup.setRatio(gridMoveMultiplier);
	}
}
