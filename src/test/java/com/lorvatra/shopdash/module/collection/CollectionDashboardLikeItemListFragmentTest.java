/*
 * Runs the collection item screen under the sw600dp qualifier against the local ShopServer. The
 * eighth child of home's dashboard root opens the collections grid, and the second collection
 * opens CollectionItemListActivity. The fragment named collection_item_list lays its items out as
 * child cells of its root view. The test reads each cell's name in child order and clicks the
 * third cell, the second product after the header.
 */
package com.lorvatra.shopdash.module.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/**
 * On a large screen a collection's items show as cells: its header cell, then one cell per product,
 * each opening its product.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class CollectionDashboardLikeItemListFragmentTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void collectionItemsShowAsCells() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		((ViewGroup) ((HomeFragment) ((HomeActivity) home).findFragmentByName("dashboard")).rootView).getChildAt(7).performClick();
		GridView collections = (GridView) Start.next().findViewById(R.id.list);
		collections.performItemClick(collections.getChildAt(1), 1, 1);
		// The cast fails the test if the collection opens any other activity.
		CollectionItemListActivity items = (CollectionItemListActivity) Start.next();
		ViewGroup cells = (ViewGroup) ((CollectionDashboardLikeItemListFragment) items.findFragmentByName("collection_item_list")).rootView;
		String names = "";
		// Every cell, header included, must hold a name view; one without it ends the test with a
		// NullPointerException.
		for (int i = 0; i < cells.getChildCount(); i++) {
			names += ((TextView) cells.getChildAt(i).findViewById(R.id.name)).getText() + "|";
		}
		assertEquals("Gift ideas|Wireless Earbuds|Espresso Maker|Smart Bulb|", names);
		// Child 2 is the second product after the header; its click must start the product entry
		// with id 15, read from the intent's transport-data array.
		cells.getChildAt(2).performClick();
		assertEquals("[product_entry, 15]", Arrays.toString((Object[]) shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getSerializableExtra("transport-data")));
	}
}
