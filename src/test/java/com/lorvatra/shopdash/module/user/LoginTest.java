/*
 * Fills the cart with product 21 through the cart module and goes from the cart to checkout, which
 * opens the login form. It then checks the form's messages for empty fields and for a malformed
 * e-mail. A valid entry finishes the form, and its result is handed back to checkout by hand,
 * after which checkout opens the order page.
 */
package com.lorvatra.shopdash.module.user;

import static com.lorvatra.shopdash.module.user.FavoritesTest.drawer;
import static com.lorvatra.shopdash.module.user.FavoritesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.cart.ProductListActivity;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.ProductGridActivity;
import com.lorvatra.shopdash.module.product.data.Product;
import com.mivevel.framework.ModuleManager;

import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * Checkout of a shop without its own checkout asks for the user's details: the form refuses empty
	 * fields and a malformed e-mail, and a valid user goes back to the checkout, which places the order.
	 */
	@Test
	public void loginFormChecksItsFieldsAndHandsTheUserBackToCheckout() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		Activity grid = drawer(home, "Products", ProductGridActivity.class);
		// the cart is filled through the cart module, as the entry screen's Buy does (issue 8's job)
		Product product = new Product(21);
		// The listener ignores every callback. The product is only requested so that its data is
		// loaded before it goes into the cart.
		product.request(new AbsAsyncData.OnDataLoadListener() {
			public void onLoaded(AbsAsyncData data, int requestId) {
			}

			public void onLoading(int requestId) {
			}

			public void onUnchanged(AbsAsyncData data, int requestId) {
			}

			public void onError(int requestId) {
			}
		}, 0);
		// Lets the product request finish before the product is added to the cart with an empty
		// attribute list.
		Start.settle();
		((CartModule)ModuleManager.getModule(grid, "cart")).addProductWithAttributes(grid, product, new ArrayList<Cart.SelectedAttribute>());
		// The cart screen's checkout button opens the checkout screen.
		drawer(grid, "Cart", ProductListActivity.class).findViewById(R.id.lp_cart_btn_checkout).performClick();
		Activity checkout = Start.next();
		// The checkout screen has its own button with the same id. The first shown one is used.
		shown(checkout, R.id.lp_cart_btn_checkout).get(0).performClick();
		Activity login = Start.next();

		// Both fields are still empty at this point.
		login.findViewById(R.id.button_sign_in).performClick();
		assertEquals(login.getString(R.string.EnterAll), message());
		((EditText)login.findViewById(R.id.edit_email)).setText("bob@example");
		((EditText)login.findViewById(R.id.edit_password)).setText("secret");
		// The password is filled in, but the e-mail has no dot in its domain.
		login.findViewById(R.id.button_sign_in).performClick();
		assertEquals(login.getString(R.string.Email_not_valid), message());
		// A refused entry keeps the form open.
		assertFalse(login.isFinishing());

		((EditText)login.findViewById(R.id.edit_email)).setText("bob@example.com");
		// Only the e-mail changes. The password set before is kept.
		login.findViewById(R.id.button_sign_in).performClick();
		assertTrue(login.isFinishing());
		// Delivers the login screen's result code and intent to checkout by hand.
		shadowOf(checkout).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Start.settle();
		// Placing the order opens an ACTION_VIEW intent whose data ends with the first order's
		// path.
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, order.getAction());
		assertTrue(order.getDataString(), order.getDataString().endsWith("/order/1"));
	}

	/**
	 * Settles first so the dialog exists, then reads the message of the most recent dialog.
	 */
	private static String message() throws InterruptedException {
		Start.settle();
		return ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.messageView)).getText().toString();
	}
}
