/*
 * Launches home, opens the product grid from its "All products" cell and clicks a menu item there.
 * It then checks the tracking recorded for these steps. Google Analytics hits are read from
 * Tracker.sentHits, and Mixpanel events from ShopServer.tracked once the grid screen has been
 * destroyed.
 */
package com.mivevel.framework.module;

import static com.lorvatra.shopdash.Start.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.Tracker;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.ProductGridActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * The screen views of home and the product grid and a menu click on the grid reach Google
	 * Analytics (its stand-in) and Mixpanel (sent on to the stub server) with the screen's id.
	 */
	@Test
	public void screenViewsAndActionCarryTheScreenId() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		// The found view holds the text. The loop climbs its parents until it reaches the view
		// that carries the click listener.
		View row = find(home.getWindow().getDecorView(), "All products");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Start.settle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductGridActivity.class.getName(), next.getComponent().getClassName());
		// Builds the grid from the started intent and runs it through create, start and resume.
		ActivityController<ProductGridActivity> grid = Robolectric.buildActivity(ProductGridActivity.class, next).setup();
		Start.settle();
		// The menu item's id is the drawable id, which also becomes the event's value below.
		shadowOf(grid.get()).clickMenuItem(R.drawable.icon_two_column);
		// leaving the screen flushes Mixpanel's queue to the stub server
		grid.pause().stop().destroy();

		List<String> ga = new ArrayList<String>();
		// Iterates over a copy, so hits added while reading cannot disturb the loop.
		for (Map<String, String> hit : new ArrayList<Map<String, String>>(Tracker.sentHits)) {
			assertEquals("UA-00000000-1", hit.get("&tid"));
			// Appview hits are summarised by their screen name. Event hits are summarised as
			// category/action/label/value.
			ga.add(hit.get("&t") + " " + (hit.get("&t").equals("appview") ? hit.get("&cd")
					: hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el") + "/" + hit.get("&ev")));
		}
		assertEquals(Arrays.asList("appview home", "appview product_grid",
				"event action/click/icon_two_column (product_grid)/" + R.drawable.icon_two_column), ga);

		// Polls up to 200 times at 25 ms, about 5 seconds, until three events reach the server,
		// which receives them on another thread.
		for (int i = 0; i < 200 && ShopServer.tracked.size() < 3; i++) {
			Thread.sleep(25);
		}
		List<String> mixpanel = new ArrayList<String>();
		for (JSONObject event : new ArrayList<JSONObject>(ShopServer.tracked)) {
			JSONObject p = event.getJSONObject("properties");
			assertEquals("shopdash-dev-token", p.getString("token"));
			// Only events with a label add category, label and value. The screen events show just
			// their name.
			mixpanel.add(event.getString("event") + (p.has("label") ? " " + p.getString("category") + "/"
					+ p.getString("label") + "/" + p.getLong("value") : ""));
		}
		assertEquals(Arrays.asList("home", "product_grid",
				"click action/icon_two_column (product_grid)/" + R.drawable.icon_two_column), mixpanel);
	}

}
