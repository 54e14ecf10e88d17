/*
 * Starts the app against the local ShopServer and opens the collections grid from the eighth child
 * of home's dashboard root, then opens the second collection from it. It checks the intent that
 * opened the items, the names laid out in rows of slots, a product click and the favourite toggle.
 * The same collection is opened again from the grid still held, to see the favourite kept. names
 * walks visible views depth first, and favorite reads which drawable resource the favourite icon
 * was made from.
 */
package com.lorvatra.shopdash.module.collection;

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
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.dashboard.HomeFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The home screen's collections cell opens the catalogue's collections; a collection opens its
 * items under a header cell, each opening its product, with a favourite toggle that is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionListFragmentTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void collectionsShowAndOpenTheirItems() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		((ViewGroup) ((HomeFragment) ((HomeActivity) home).findFragmentByName("dashboard")).rootView).getChildAt(7).performClick();
		Activity collections = Start.next();
		ViewGroup grid = (ViewGroup) collections.findViewById(R.id.list);
		// Three collections show in order; the image check uses child 1, the one opened below.
		assertEquals("Summer picks|Gift ideas|Kitchen essentials|", names(grid));
		assertEquals(-1, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		((android.widget.GridView) grid).performItemClick(grid.getChildAt(1), 1, 1);
		Activity items = Start.next();
		// transport-data is an array of the screen name, collection id 2, its title and its image
		// URL.
		assertEquals("[collection_items, 2, Gift ideas, http://127.0.0.1:8765/img/col-gifts.png]",
				Arrays.toString((Object[]) items.getIntent().getSerializableExtra("transport-data")));
		ViewGroup rows = (ViewGroup) items.findViewById(R.id.list);
		// the header over two slots, then the items in their order; the slot after the last is empty
		assertEquals("Gift ideas|Wireless Earbuds|Espresso Maker|Smart Bulb|", names(rows));
		// Earbuds sit in the first row's second child, after the header; the first child of the
		// second row is the next item, whose click starts product 15.
		View earbuds = ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("[product_entry, 15]", Arrays.toString((Object[]) shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getSerializableExtra("transport-data")));
		// Before the click the icon is made from fav_off_small; the click on the favourite view
		// swaps it to fav_on_small.
		assertEquals(R.drawable.fav_off_small, favorite(earbuds));
		earbuds.findViewById(R.id.favorite).performClick();
		assertEquals(R.drawable.fav_on_small, favorite(earbuds));

		// opened again, the collection shows the kept favourite
		((android.widget.GridView) grid).performItemClick(grid.getChildAt(1), 1, 1);
		// The reopened screen's list is read fresh, so fav_on_small there shows the state outlived
		// the first screen's views.
		rows = (ViewGroup) Start.next().findViewById(R.id.list);
		assertEquals("Gift ideas|Wireless Earbuds|Espresso Maker|Smart Bulb|", names(rows));
		assertEquals(R.drawable.fav_on_small, favorite(((ViewGroup) rows.getChildAt(0)).getChildAt(1)));
	}

	private static int favorite(View product) {
		return shadowOf(((ImageView) product.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A view that is not VISIBLE adds nothing, children included, which drops the empty slot after
	 * the last item; a view with id name adds its text and "|".
	 */
	private static String names(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view.getId() == R.id.name) {
			return ((TextView) view).getText() + "|";
		}
		String names = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			names += names(((ViewGroup) view).getChildAt(i));
		}
		return names;
	}
}
