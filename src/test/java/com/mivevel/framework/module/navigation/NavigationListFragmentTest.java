/*
 * Launches home on a tall screen and reads the drawer list from the navigation_list fragment.
 * rows() turns the rows after the header into one string, checking each row's icon and marking the
 * activated row. The test clicks Deals and checks the started intent. It then clicks Categories
 * and follows the router to the categories screen, where the marker has moved.
 */
package com.mivevel.framework.module.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.category.CategoryListActivity;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.DealGridActivity;
import com.mivevel.framework.R;
import com.mivevel.framework.app.RouterActivity;

import ds.framework.v4.app.DSActivity;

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
 * The drawer of the app's screens lists the navigation module's main pages, marks the screen it is
 * on, and opens the others: through the router, or straight for the forward ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class NavigationListFragmentTest {
	/**
	 * Every test needs a ShopServer running, and it is stopped again after each.
	 */
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void drawerListsTheMainPagesAndOpensTheOneClicked() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		ListView list = list(home);
		// Child 0 is the header, so Home is child 1 and Deals child 6.
		assertEquals("Home (here) Categories Collections Shops Products Deals Favorite products Favorites Cart Account", rows(list));
		// the screen it is on opens nothing
		assertTrue(!list.getChildAt(1).hasOnClickListeners());

		list.getChildAt(6).performClick();
		Intent deals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DealGridActivity.class.getName(), deals.getComponent().getClassName());
		// Deals opens DealGridActivity directly, with its transport data as the grid key and type.
		assertEquals("[deal_grid, deal]", Arrays.toString((Object[]) deals.getSerializableExtra("transport-data")));

		// Child 2 is Categories, which goes through RouterActivity first.
		list.getChildAt(2).performClick();
		assertTrue(Start.next() instanceof RouterActivity);
		Activity categories = Start.next();
		assertTrue(categories instanceof CategoryListActivity);
		// On the categories screen the marker moves to Categories.
		assertEquals("Home Categories (here) Collections Shops Products Deals Favorite products Favorites Cart Account", rows(list(categories)));
	}

	private static ListView list(Activity activity) {
		// Reads the list from the fragment's root view, not the activity's, to get the drawer's
		// own list.
		return (ListView) ((NavigationListFragment) ((DSActivity) activity).findFragmentByName("navigation_list")).rootView.findViewById(R.id.list);
	}

	/** Each row's title, after the header; every row has its icon. */
	private static String rows(ListView list) {
		String rows = "";
		// Starts at 1 to skip the header row.
		for (int i = 1; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);
			// Every row must have an icon drawable. The activated row gets " (here)" appended.
			rows += " " + ((TextView) row.findViewById(R.id.title)).getText() + (row.isActivated() ? " (here)" : "");
		}
		// Trimming removes the leading space added before the first title.
		return rows.trim();
	}
}
