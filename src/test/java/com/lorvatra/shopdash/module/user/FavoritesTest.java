/*
 * Drives the favourites flow from home through the navigation drawer while a ShopServer runs. The
 * test stars two product cells, checks both appear in the favourites grid, unstars one there and
 * deletes the other from the favourites list. It then checks the empty signed-out state. drawer,
 * shown and texts are package-level helpers that the other user tests import. shown walks the view
 * tree depth-first, so shown and texts return views in the same order.
 */
package com.lorvatra.shopdash.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.FavoriteGridActivity;
import com.lorvatra.shopdash.module.product.ProductGridActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * Stars tapped on product cells put the products in the favourites grid and list (reached from the
	 * drawer); unstarring one in the grid and deleting the other in the list take them out again, and
	 * the empty list shows its signed-out prompts.
	 */
	@Test
	public void starredProductsShowInFavouritesUntilUnstarredOrDeleted() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		Activity grid = drawer(home, "Products", ProductGridActivity.class);
		// The names of the product cells in view-tree order, matching the order of the star views
		// found below.
		List<String> names = texts(grid, R.id.name);
		shown(grid, R.id.favorite).get(0).performClick();
		shown(grid, R.id.favorite).get(1).performClick();

		Activity favoriteGrid = drawer(grid, "Favorite products", FavoriteGridActivity.class);
		List<String> favorites = texts(favoriteGrid, R.id.name);
		Collections.sort(favorites);
		// Both lists are sorted, so only which products are favourites is compared, not grid
		// order.
		List<String> starred = new ArrayList<String>(names.subList(0, 2));
		Collections.sort(starred);
		assertEquals(starred, favorites);
		// Picks the favourites grid's star at the index of the first starred name. This relies on
		// names and stars coming from the same depth-first walk in the same cell order.
		shown(favoriteGrid, R.id.favorite).get(texts(favoriteGrid, R.id.name).indexOf(names.get(0))).performClick();

		Activity list = drawer(favoriteGrid, "Favorites", FavoriteListActivity.class);
		// Only the second starred product remains after unstarring the first in the grid.
		assertEquals(Arrays.asList(names.get(1)), texts(list, R.id.name));
		shown(list, R.id.button_delete).get(0).performClick();
		// The delete has to finish before the list is read again.
		Start.settle();
		assertEquals(Collections.emptyList(), texts(list, R.id.name));
		// With no favourites and no signed-in user, the signed-out prompt is shown instead of the
		// empty-list text.
		assertTrue(list.findViewById(R.id.text_result_not_logged_in).isShown());
		assertFalse(list.findViewById(R.id.text_favorite_empty).isShown());
		assertTrue(list.findViewById(R.id.button_sign_in).isShown());
		assertTrue(list.findViewById(R.id.button_browse_collections).isShown());

		// The product deleted in the list is gone from the favourites grid too.
		assertEquals(Collections.emptyList(), texts(drawer(list, "Favorite products", FavoriteGridActivity.class), R.id.name));
	}

	/** Taps the drawer row with this title and builds the screens it opens until the target. */
	static Activity drawer(Activity from, String title, Class<? extends Activity> target) throws Exception {
		// The drawer's ListView sits inside the navigation fragment's view.
		ListView rows = (ListView)from.findViewById(R.id.fragment_navigation_list).findViewById(R.id.list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Asking the adapter with a null convertView builds a fresh row for every position,
			// including rows that are not laid out on screen.
			View row = rows.getAdapter().getView(i, null, rows);
			// Rows without a title view, such as a header, are skipped. Every row whose title
			// matches is clicked.
			if (row.findViewById(R.id.title) != null && title.equals(((TextView)row.findViewById(R.id.title)).getText().toString())) {
				row.performClick();
			}
		}
		Activity activity = null;
		// Builds at most three screens until the target class appears, which allows for a router
		// in between.
		for (int i = 0; i < 3 && !target.isInstance(activity); i++) {
			activity = Start.next();
		}
		assertTrue(target.isInstance(activity));
		return activity;
	}

	static List<View> shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id, new ArrayList<View>());
	}

	/**
	 * Collects views in pre-order. isShown also requires every ancestor to be visible, so cells
	 * hidden higher up are left out.
	 */
	private static List<View> shown(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		// The instanceof test ends the loop at once for plain views, which have no children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			shown(((ViewGroup)view).getChildAt(i), id, found);
		}
		return found;
	}

	static List<String> texts(Activity activity, int id) {
		List<String> texts = new ArrayList<String>();
		for (View view : shown(activity, id)) {
			// The cast assumes every shown view with this id is a TextView.
			texts.add(((TextView)view).getText().toString());
		}
		return texts;
	}
}
