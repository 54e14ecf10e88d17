/*
 * Drives the app's start under Robolectric against a local ShopServer that setUp starts on the
 * default port before each test and tearDown stops after it. Three starts are checked. The
 * launcher intent must land on home with the catalogue copied into the database. A view intent
 * with an id must land on the product entry. A language change in Account must empty the database
 * and route a RESTART that fills it again. Checks read the started activity or the database
 * through the rows helper, mostly after Start.launch and Start.settle.
 */
package com.lorvatra.shopdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.ProductEntryActivity;
import com.lorvatra.shopdash.module.user.AccountActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void launcherReachesHomeWithCatalogueInDb() throws Exception {
		Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();

		// every preloader counts as loaded, so home's resume does not send the user back
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The expected counts are read from catalogue.json on disk, relative to the working
		// directory, so the test follows that file's contents rather than fixed numbers.
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/shopserver/catalogue.json").toPath()), "UTF-8"));
		// Each of the file's shops, tags and categories arrays must match its table's row count;
		// the int length widens to long to meet the long from rows.
		assertEquals(catalogue.getJSONArray("shops").length(), rows("shop"));
		assertEquals(catalogue.getJSONArray("tags").length(), rows("tag"));
		assertEquals(catalogue.getJSONArray("categories").length(), rows("category"));
	}

	@Test
	public void deepLinkEndsOnProductEntry() throws Exception {
		// The id=3 query parameter of the view URI is expected to reach the entry as its layout id
		// 3.
		Activity entry = Start.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/?id=3")), ProductEntryActivity.class);
		assertEquals(3, ((ProductEntryActivity)entry).getLayoutId());
	}

	@Test
	public void restartFromAccountRunsTheStartAgain() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		// the drawer's rows past the screen's height aren't made yet: the adapter makes the Account row
		ListView navigation = (ListView)home.findViewById(R.id.list);
		// Every row is tried and each match is clicked; the started intent is read only once,
		// after the loop.
		for (int i = 0; i < navigation.getCount(); i++) {
			View row = Start.find(navigation.getAdapter().getView(i, null, navigation), home.getString(R.string.screen_account));
			if (row != null) {
				Start.click(row);
			}
		}
		// Robolectric only records the intent the click started, so it is launched here as
		// AccountActivity by hand.
		Activity account = Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), AccountActivity.class);
		Start.settle();
		// choosing a language resets the database and sends RESTART to the router
		Start.click(account, "Deutsch");
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The restart intent carries RESTART under transport-data, the shop table is empty right
		// after the choice, and launching that intent as home refills it to four shops.
		assertEquals("RESTART", restart.getSerializableExtra("transport-data"));
		assertEquals(0, rows("shop"));
		Start.launch(restart, HomeActivity.class);
		assertEquals(4, rows("shop"));
	}

	/**
	 * Opens shopdash.db with mode 0 and counts the table's rows; the result is a long, so expected
	 * values are compared as longs.
	 */
	private static long rows(String table) {
		return DatabaseUtils.queryNumEntries(RuntimeEnvironment.getApplication().openOrCreateDatabase("shopdash.db", 0, null), table);
	}
}
