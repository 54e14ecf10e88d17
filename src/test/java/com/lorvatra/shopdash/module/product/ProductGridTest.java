package com.lorvatra.shopdash.module.product;

import static com.lorvatra.shopdash.Start.click;
import static com.lorvatra.shopdash.Start.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.mivevel.framework.ModuleManager;

import ds.framework.v4.app.DSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.ShopServer;

/**
 * The product grid from home's "All products" cell shows the catalogue page by page. The helpers
 * here serve the other grid, filter and shop tests too; each class runs in a fresh JVM, so this
 * one starts with no products stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductGridTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * With a query limit of 3 a page is 9 products (24 to 16; home stored a few others); scrolling a
	 * column to its end loads the next page.
	 */
	@Test
	public void pages() throws Exception {
		Activity home = home();
		ModuleManager.getModule(home, "product").getConfig().put("query_limit", 3);
		Activity grid = open(home, "All products");
		List<Integer> first = shown(grid);
		assertTrue(first.containsAll(range(16, 24)));
		assertTrue(Collections.disjoint(first, range(10, 14)));

		ProductGridFragment f = (ProductGridFragment) ((DSActivity) grid).findFragmentByName("product_grid");
		f.listViews[0].setSelection(f.gridAdapters[0].getCount() - 1);
		Start.settle();
		assertTrue(shown(grid).containsAll(range(7, 24)));
	}

	public static Activity home() throws InterruptedException {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		return home;
	}

	/** Clicks the view showing text and builds the activity that the click started. */
	public static Activity open(Activity from, String text) throws InterruptedException {
		click(from, text);
		return Start.next();
	}

	/** Lets animations run to their end. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Start.settle();
	}

	public static List<Integer> range(int from, int to) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = from; i <= to; i++) {
			ids.add(i);
		}
		return ids;
	}

	public static List<Integer> sorted(List<Integer> ids) {
		Collections.sort(ids);
		return ids;
	}

	/** The product ids that the grid's columns show. */
	public static List<Integer> shown(Activity grid) {
		return shown(grid, -1);
	}

	/** The product ids that one column of the grid shows, or every column for -1. */
	public static List<Integer> shown(Activity grid, int column) {
		AbsProductGridFragment f = (AbsProductGridFragment) ((DSActivity) grid).findFragmentByName("product_grid");
		List<Integer> ids = new ArrayList<Integer>();
		for (int c = 0; c < f.columnCount; c++) {
			for (int i = 0; (column == -1 || column == c) && i < f.gridAdapters[c].getCount(); i++) {
				ids.add((Integer) f.gridAdapters[c].getItem2(i));
			}
		}
		return ids;
	}
}
