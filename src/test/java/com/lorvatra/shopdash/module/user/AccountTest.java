/*
 * Follows the app's outgoing requests while it changes language. A ResponseCache installed in
 * setUp records the URI of every request HttpURLConnection makes into the synchronized sent list.
 * The test opens Account from the drawer and checks the language rows, the check mark, the terms
 * link and the language id sent with group.get. It then picks the second language and follows the
 * restarted screens until home. sent(query) finds the first recorded request of a given query.
 */
package com.lorvatra.shopdash.module.user;

import static com.lorvatra.shopdash.module.user.FavoritesTest.drawer;
import static com.lorvatra.shopdash.module.user.FavoritesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/** The addresses of the requests the app sends (HttpURLConnection asks the cache before each). */
	private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
		// get records the URI and returns null, so every request still goes to the stub server.
		// put returns null, so nothing is ever stored.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(uri.toString());
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				return null;
			}
		});
	}

	@After
	public void tearDown() {
		// Cleared so that later tests in the same JVM no longer record into this instance.
		ResponseCache.setDefault(null);
		ShopServer.stop();
	}

	/**
	 * The account screen downloads the groups, links the config's terms and lists its languages with
	 * the current one checked; choosing another restarts the app from its router to home, and from
	 * then on the server gets that language's id.
	 */
	@Test
	public void languageChoiceRestartsTheAppInThatLanguage() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		Activity account = drawer(home, "Account", AccountActivity.class);
		assertEquals(Arrays.asList("English", "Deutsch", "Español"), texts(account, R.id.textview_setting_item_language_code));
		ViewGroup languages = (ViewGroup)account.findViewById(R.id.layout_language_item_container);
		// Exactly one check mark is shown, and the next assertion places it on the first row,
		// English.
		assertEquals(1, FavoritesTest.shown(account, R.id.image_setting_item_language_chose).size());
		assertTrue(languages.getChildAt(0).findViewById(R.id.image_setting_item_language_chose).isShown());
		assertTrue(sent("group.get").contains("&language=1&"));
		account.findViewById(R.id.textview_account_terms).performClick();
		// The terms link starts an activity whose data is the terms page on the local stub server.
		assertEquals("http://127.0.0.1:8765/page/terms", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// Emptied so that the screen.get search below only sees requests sent after the language
		// switch.
		sent.clear();
		languages.getChildAt(1).performClick();
		assertTrue(account.isFinishing());
		Activity activity = null;
		// The restart passes through other screens first, such as the router. At most four are
		// built before HomeActivity must appear.
		for (int i = 0; i < 4 && !(activity instanceof HomeActivity); i++) {
			activity = Start.next();
		}
		assertTrue(activity instanceof HomeActivity);
		// The found URI is passed as the failure message, which is "none" when no screen.get
		// request was recorded.
		assertTrue(sent("screen.get"), sent("screen.get").contains("&language=2&"));
	}

	private String sent(String query) {
		// Iterates over an array snapshot because iterating a synchronizedList directly is not
		// guarded against the network threads adding to it.
		for (String uri : sent.toArray(new String[0])) {
			// The query must appear as "?q=<name>&", which keeps a prefix of another query name
			// from matching.
			if (uri.contains("?q=" + query + "&")) {
				return uri;
			}
		}
		// Returns a non-null value when nothing matched, so the callers' contains checks fail
		// instead of throwing.
		return "none";
	}
}
