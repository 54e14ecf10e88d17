package com.lorvatra.shopdash.module.filter;

import static com.lorvatra.shopdash.Start.click;
import static com.lorvatra.shopdash.Start.find;
import static com.lorvatra.shopdash.module.product.ProductGridTest.idle;
import static com.lorvatra.shopdash.module.product.ProductGridTest.range;
import static com.lorvatra.shopdash.module.product.ProductGridTest.shown;
import static com.lorvatra.shopdash.module.product.ProductGridTest.sorted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.product.ProductGridTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * The product grid's filter panel (FilterTabsFragment) and the deal grid's one-page filter.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * A tag, a shop, a group and a price range each narrow every column to the matching products,
	 * and removing the option restores them. Groups are downloaded by the account screen.
	 */
	@Test
	public void options() throws Exception {
		Activity home = ProductGridTest.home();
		ListView drawer = (ListView) home.findViewById(R.id.fragment_navigation_list).findViewById(R.id.list);
		drawer.setSelection(drawer.getCount() - 1);
		Start.settle();
		click(home, "Account");
		Start.next();
		Start.next();
		Activity grid = ProductGridTest.open(home, "All products");

		assertEquals(Arrays.asList(7, 8, 12, 20, 24), pick(grid, "Tags", "Phones"));
		assertEquals(range(1, 24), remove(grid, "Phones"));
		assertEquals(range(13, 18), pick(grid, "Shops", "Casa Living"));
		assertEquals(range(1, 24), remove(grid, "Casa Living"));
		List<Integer> electronics = range(7, 12);
		electronics.addAll(range(19, 24));
		assertEquals(electronics, pick(grid, "Groups", "Electronics"));
		assertEquals(range(1, 24), remove(grid, "Electronics"));

		openPanel(grid);
		((EditText) grid.findViewById(R.id.filter_tab_price_min)).setText("20");
		((EditText) grid.findViewById(R.id.filter_tab_price_max)).setText("50");
		assertEquals(Arrays.asList(1, 2, 3, 4, 12, 14, 16, 18, 21, 22, 23), apply(grid));
		openPanel(grid);
		((EditText) grid.findViewById(R.id.filter_tab_price_min)).setText("");
		((EditText) grid.findViewById(R.id.filter_tab_price_max)).setText("");
		assertEquals(range(1, 24), apply(grid));
	}

	/** A column's own filter narrows only that column; the other columns share the full list. */
	@Test
	public void column() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "All products");
		click(grid, "Add filter");
		idle();
		// the panel opened for column 0 only; column 1 is added and column 0 taken out
		click(grid, "Tab 1");
		click(grid, "Tab 0");
		openTab(grid, "Tags", "Phones");
		click(grid, "Apply");
		Start.settle();
		assertEquals(Arrays.asList(7, 8, 12, 20, 24), sorted(shown(grid, 1)));
		List<Integer> others = shown(grid, 0);
		others.addAll(shown(grid, 2));
		assertEquals(range(1, 24), sorted(others));
	}

	/** The deal grid's one-page filter narrows the deals to a shop's and widens them again. */
	@Test
	public void onepage() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "Deals");
		openPanel(grid);
		click(grid, "Volt Electronics");
		click(grid, "Done");
		idle();
		assertEquals(Arrays.asList(7, 10), sorted(shown(grid)));
		openPanel(grid);
		click(grid, "Volt Electronics");
		click(grid, "Done");
		idle();
		assertEquals(Arrays.asList(1, 3, 6, 7, 10, 14, 17, 21, 24), sorted(shown(grid)));
	}

	/** A tab's search box has one watcher while the tab is open, however often it opens, and none once closed. */
	@Test
	public void tabSearchWatchesOnlyWhileOpen() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "All products");
		openPanel(grid);
		FilterTabsFragment panel = (FilterTabsFragment) grid.getFragmentManager().findFragmentById(R.id.filter_fragment);
		EditText search = (EditText) panel.tagListFragment.getView().findViewById(R.id.et_text_filter);
		for (int i = 0; i < 2; i++) {
			click(grid, "Tags");
			idle();
			assertEquals(1, shadowOf(search).getWatchers().size());
			panel.getTab(panel.openTab).getView().performClick();
			idle();
			assertEquals(0, shadowOf(search).getWatchers().size());
		}
	}

	/** Opens the panel for every column through the search view's filter button. */
	private static void openPanel(Activity grid) throws InterruptedException {
		shadowOf(grid).getOptionsMenu().getItem(0).getActionView().findViewById(R.id.button_product_actionbar_filter).performClick();
		idle();
	}

	/** Opens a tab, clicks a value in its list and closes the tab again. */
	private static void openTab(Activity grid, String tab, String value) throws InterruptedException {
		click(grid, tab);
		idle();
		click(grid, value);
		FilterTabsFragment panel = (FilterTabsFragment) grid.getFragmentManager().findFragmentById(R.id.filter_fragment);
		panel.getTab(panel.openTab).getView().performClick();
		idle();
	}

	private static List<Integer> pick(Activity grid, String tab, String value) throws InterruptedException {
		openPanel(grid);
		openTab(grid, tab, value);
		return apply(grid);
	}

	/** Removes a selected option by its remove button. */
	private static List<Integer> remove(Activity grid, String value) throws InterruptedException {
		openPanel(grid);
		((android.view.View) find(grid.getWindow().getDecorView(), value).getParent()).findViewById(R.id.remove_button).performClick();
		return apply(grid);
	}

	private static List<Integer> apply(Activity grid) throws InterruptedException {
		click(grid, "Apply");
		idle();
		return sorted(shown(grid));
	}
}
