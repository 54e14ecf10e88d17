/*
 * Signs in from the signed-out favourites prompt with a GraphUser handed to Session. It waits for
 * the favourites download dialog and checks the saved user. It stars a product, then deletes the
 * local favourites table, logs out and logs back in to show the favourite returns from the server.
 * The drawer, shown and texts helpers come from FavoritesTest.
 */
package com.lorvatra.shopdash.module.user;

import static com.lorvatra.shopdash.module.user.FavoritesTest.drawer;
import static com.lorvatra.shopdash.module.user.FavoritesTest.shown;
import static com.lorvatra.shopdash.module.user.FavoritesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.ProductGridActivity;
import com.lorvatra.shopdash.module.user.data.User;
import com.mivevel.framework.ModuleManager;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Db;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * From the signed-out favourites list's prompt, a user signed in through the stand-in is saved, and
	 * the favourite starred then goes to the server under that user: after the local favourites are
	 * gone, logging out (which clears the user) and in again brings it back.
	 */
	@Test
	public void signedInUsersFavouritesComeBackFromTheServer() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		// The sign-in button only appears on the favourites list while no user is signed in.
		drawer(home, "Favorites", FavoriteListActivity.class).findViewById(R.id.button_sign_in).performClick();
		Activity facebook = Start.next();
		TextView login = (TextView)facebook.findViewById(R.id.button_login);
		// This profile is what the next login click receives. Its id and email property are what
		// the saved user is checked against below.
		Session.setSignInUser(new GraphUser() {
			public String getId() {
				return "fb42";
			}

			public String getName() {
				return "Ann Fox";
			}

			public Object getProperty(String name) {
				return "email".equals(name) ? "ann@example.com" : null;
			}
		});
		login.performClick();
		// the profile's valid e-mail starts the favourites download, whose loading dialog shows until it ends
		FacebookLoginFragment fragment = (FacebookLoginFragment)((FragmentActivity)facebook).getSupportFragmentManager()
				.findFragmentById(R.id.layout_login_root);
		// Runs main-looper tasks one at a time, at most 100, until the fragment has a downloader.
		// Start.settle would run past the dialog, so stepping stops while it is still showing.
		for (int i = 0; i < 100 && fragment.downloader == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(fragment.progressDialog.isShowing());
		Start.settle();
		// Once the download ends, the fragment drops its dialog reference to null.
		assertNull(fragment.progressDialog);
		assertEquals("Ann Fox", ((TextView)facebook.findViewById(R.id.text_name)).getText().toString());
		assertEquals("Log out", login.getText().toString());
		User saved = (User)Settings.getObject(facebook, "saved-user");
		// The saved user keeps the profile id as userId and the e-mail as token.
		assertEquals(Arrays.asList("fb42", "ann@example.com"), Arrays.asList(saved.userId, saved.token));

		Activity grid = drawer(facebook, "Products", ProductGridActivity.class);
		String product = texts(grid, R.id.name).get(0);
		// Stars the first shown product, whose name was read just before.
		shown(grid, R.id.favorite).get(0).performClick();
		assertEquals(Arrays.asList(product), texts(drawer(grid, "Favorites", FavoriteListActivity.class), R.id.name));

		// With the local favourites table emptied, only a download from the server can bring the
		// product back.
		Db.delete("self_favorite", null);
		// While signed in, the same button logs out.
		login.performClick();
		Start.settle();
		// Logging out clears the user in both the user module and the saved settings.
		assertNull(user(facebook).userId);
		assertNull(((User)Settings.getObject(facebook, "saved-user")).userId);
		assertEquals("Log in", login.getText().toString());
		// Logs in again with the same GraphUser still set on Session, which starts the favourites
		// download anew.
		login.performClick();
		Start.settle();
		assertEquals(Arrays.asList(product), texts(drawer(grid, "Favorites", FavoriteListActivity.class), R.id.name));
	}

	/**
	 * Reads the current user from the "user" module.
	 */
	private static User user(Activity activity) {
		return ((UserModule)ModuleManager.getModule(activity, "user")).getUser(activity);
	}
}
