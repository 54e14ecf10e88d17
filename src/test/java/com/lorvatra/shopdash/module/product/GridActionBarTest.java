/*
 * Drives the product grid's options menu with a local shop server running. The column items are
 * clicked by their drawable ids, and the grid fragment's gridMoveMultiplier and the one visible
 * column item are read back. The search box in menu item 0's action view gets keywords typed into
 * it, and the shown ids and the empty-result text are checked after each settle.
 */
package com.lorvatra.shopdash.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.EditText;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;

import ds.framework.v4.app.DSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import shopserver.ShopServer;

/**
 * The product grid's action bar: the one/two/three column items and the search keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class GridActionBarTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/** Each column item sets the scroll link and leaves only the next item of the cycle shown. */
	@Test
	public void columnMenu() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "All products");
		ProductGridFragment f = (ProductGridFragment) ((DSActivity) grid).findFragmentByName("product_grid");
		assertEquals("One column", visibleColumnItem(grid));
		// Traced multipliers: one column gives 0, three columns 0.75 and two columns 1; the delta
		// of 0 in each assertEquals demands exact float equality.
		shadowOf(grid).clickMenuItem(R.drawable.icon_one_column);
		assertEquals(0f, f.gridMoveMultiplier, 0);
		assertEquals("Three columns", visibleColumnItem(grid));
		shadowOf(grid).clickMenuItem(R.drawable.icon_three_column);
		assertEquals(0.75f, f.gridMoveMultiplier, 0);
		assertEquals("Two columns", visibleColumnItem(grid));
		shadowOf(grid).clickMenuItem(R.drawable.icon_two_column);
		assertEquals(1f, f.gridMoveMultiplier, 0);
		assertEquals("One column", visibleColumnItem(grid));
	}

	/**
	 * The action bar's search narrows the grid to the keyword, and one that matches nothing shows
	 * "No products found."; clearing it restores the grid and hides the text.
	 */
	@Test
	public void keyword() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "All products");
		// The search box comes from menu item 0's action view, and its id is looked up in the
		// framework's R rather than the app's.
		EditText query = (EditText) shadowOf(grid).getOptionsMenu().getItem(0).getActionView().findViewById(ds.framework.v4.R.id.search_text);
		query.setText("phone");
		// settle lets the keyword search run and the columns refill before their ids are read.
		Start.settle();
		assertEquals(Arrays.asList(7, 8, 10, 20, 24), ProductGridTest.sorted(ProductGridTest.shown(grid)));
		assertNull(Start.find(grid.getWindow().getDecorView(), "No products found."));
		query.setText("zzz");
		Start.settle();
		// "zzz" matches nothing, so every column adapter is empty.
		assertEquals(0, ProductGridTest.shown(grid).size());
		assertNotNull(Start.find(grid.getWindow().getDecorView(), "No products found."));
		query.setText("");
		Start.settle();
		assertEquals(ProductGridTest.range(1, 24), ProductGridTest.sorted(ProductGridTest.shown(grid)));
		assertNull(Start.find(grid.getWindow().getDecorView(), "No products found."));
	}

	/**
	 * Skips index 0, the search item, and returns the title of the single visible item from index
	 * 1 on. It returns null if none is visible, and the inner assert fails as soon as a second
	 * visible item turns up.
	 */
	private static String visibleColumnItem(Activity grid) {
		Menu menu = shadowOf(grid).getOptionsMenu();
		String title = null;
		for (int i = 1; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				assertEquals(null, title);
				title = menu.getItem(i).getTitle().toString();
			}
		}
		return title;
	}

}
