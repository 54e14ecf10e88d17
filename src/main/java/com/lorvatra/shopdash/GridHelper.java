/*
 * Singleton that holds grid metrics for laying out columns. loadColumnCount must run before
 * computeLayout, because columnWidth divides by columnCount. Example: width 1080, gutter 16 and 3
 * columns give (1080 - 16*4) / 3 = 338.67, truncated to 338. The item padding and margin both come
 * from the grid_item_spacing dimension.
 */
package com.lorvatra.shopdash;

import android.content.Context;
import android.content.res.Configuration;

public class GridHelper {
	public float gutter, itemPadding, itemMargin;
	public int columnCount, columnWidth;
	public boolean isPortrait;

	private static GridHelper instance;

	public static GridHelper getInstance() {
		if (null == instance) {
			instance = new GridHelper();
		}

		return instance;
	}

	public final void loadColumnCount(Context context) {
		this.columnCount = context.getResources().getInteger(R.integer.grid_columns);
	}

	public final void computeLayout(Context context) {
		final float itemPadding;
		float w = Global.getScreenWidth();

		// Square screens count as landscape.
		isPortrait = w < Global.getScreenHeight();

		// The mask keeps only the screen size class bits of screenLayout.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		this.gutter = context.getResources().getDimension(R.dimen.grid_gutter);

		if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			itemPadding = this.gutter;

		} else {
			itemPadding = this.gutter;
		}

		// columns share the width left after a gutter on each side of every column
		this.columnWidth = (int)((w - this.gutter * (this.columnCount + 1)) / this.columnCount);
		this.itemPadding = context.getResources().getDimension(R.dimen.grid_item_spacing);
		this.itemMargin = context.getResources().getDimension(R.dimen.grid_item_spacing);
	}
}
