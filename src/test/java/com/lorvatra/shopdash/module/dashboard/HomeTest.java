/*
 * Walks every child of home's dashboard root after a full start against the local ShopServer. For
 * each clickable part it records the part's name text plus whether its image was loaded, and the
 * screen or URL its click starts. A LoopViewPager cell and a cell holding product_view1 are split
 * into their children, sorted by position; every other cell is one part. The next started intent
 * is taken after each click, so each part is paired with the intent its own click started.
 */
package com.lorvatra.shopdash.module.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.widget.LoopViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Home from the app's start: every cell shows its text and loaded image, and a click on it opens
 * what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void homeCellsShowTheCatalogueAndOpenWhatTheyName() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		ViewGroup cells = (ViewGroup) ((HomeFragment) ((HomeActivity) home).findFragmentByName("dashboard")).rootView;
		List<String> shown = new ArrayList<String>();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++) {
			View cell = cells.getChildAt(i);
			// the lead's pages and the product list's slots open each their own screen
			boolean parts = cell instanceof LoopViewPager || cell.findViewById(R.id.product_view1) != null;
			// getNextStartedActivity consumes the intent, so a part whose click starts nothing
			// reads as nothing rather than an earlier intent.
			for (View part : parts ? children(cell) : Collections.singletonList(cell)) {
				shown.add(text(part) + image(part));
				part.performClick();
				opened.add(opened(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
			}
		}
		// the lead's first page is the copy of its last
		assertEquals(Arrays.asList(
				"What's new loaded", "Deals of the week loaded", "Canvas Sneakers loaded",
				"Pocket Phone X loaded",
				"Linen Shirt loaded", "Wireless Earbuds loaded", "Espresso Maker loaded",
				"Weekend loaded", "Shops loaded", "Categories loaded", "Deals loaded", "Collections loaded", "About us loaded",
				" placeholder", "All products loaded"), shown);
		// Entries pair with shown by index: a view intent yields its URL, any other intent yields
		// the activity's short name and transport-data, and the placeholder part starts nothing.
		assertEquals(Arrays.asList(
				"http://127.0.0.1:8765/page/news", "DealGridActivity [deal_grid, deal]", "ProductEntryActivity [product_entry, 3]",
				"ProductEntryActivity [product_entry, 7]",
				"ProductEntryActivity [product_entry, 1]", "ProductEntryActivity [product_entry, 9]", "ProductEntryActivity [product_entry, 15]",
				"HomeActivity [home, 2]", "ShopListActivity [shop_list, null]", "CategoryListActivity [categories, null]",
				"DealGridActivity [deal_grid, deal]", "CollectionListActivity [collections, null]", "http://127.0.0.1:8765/page/about",
				"nothing", "ProductGridActivity [product_grid, null]"), opened);
	}

	/** The names shown under a view, in order. */
	static String text(View view) {
		// A view with id name ends the walk with its text and a space, so "Shops " plus "loaded"
		// gives "Shops loaded"; a part with no name view gives "", hence " placeholder".
		if (view.getId() == R.id.name) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	/** The children of a pager or list as they are laid out: left to right, top to bottom. */
	static List<View> children(View view) {
		// Sorted by left edge, then top edge: two slots at left 0 with tops 0 and 100 come before
		// one at left 50.
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			children.add(((ViewGroup) view).getChildAt(i));
		}
		Collections.sort(children, new Comparator<View>() {
			@Override
			public int compare(View a, View b) {
				// Differences of pixel positions give the order.
				return a.getLeft() != b.getLeft() ? a.getLeft() - b.getLeft() : a.getTop() - b.getTop();
			}
		});
		return children;
	}

	/** Whether the view's first image came from the server or is the placeholder. */
	private static String image(View view) {
		// Only the first view with id image under the part is read; -1 means the drawable was not
		// made from a resource, the placeholder resource gives placeholder, and any other resource
		// gives default.
		int resource = shadowOf(((ImageView) view.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
		return resource == -1 ? "loaded" : resource == R.drawable.placeholder ? "placeholder" : "default";
	}

	/**
	 * Turns a started intent into the text compared above: null gives nothing and a view intent
	 * gives its data URL.
	 */
	private static String opened(Intent intent) {
		if (intent == null) {
			return "nothing";
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			return intent.getDataString();
		}
		Object data = intent.getSerializableExtra("transport-data");
		// The regex strips everything up to the last dot, so .module.product.ProductEntryActivity
		// becomes ProductEntryActivity; an array payload prints through Arrays.toString, any other
		// value as itself.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
				+ (data instanceof Object[] ? Arrays.toString((Object[]) data) : data);
	}
}
