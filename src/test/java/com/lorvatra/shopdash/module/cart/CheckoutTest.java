package com.lorvatra.shopdash.module.cart;

import static com.lorvatra.shopdash.module.product.Views.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * Shop 2 (checkout_url) checks out directly: with the server down the error shows and the cart
	 * stays; then the order goes out, its URL opens and shop 2 leaves the cart. Shop 1 then checks out
	 * through the login form, whose e-mail goes with the order.
	 */
	@Test
	public void checkoutPerShop() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		Activity phone = open(home, "Pocket Phone X");
		buy(phone);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_to_cart).performClick();
		tap(list(phone, R.id.fragment_related_list), 1);
		buy(Start.next()); // USB-C Charger has no attributes: no dialog, straight into the cart
		Activity shirt = open(home, "Linen Shirt");
		buy(shirt);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_to_cart).performClick();
		shadowOf(shirt).clickMenuItem(2131165331);
		Activity cart = Start.next();
		AdapterView rows = (AdapterView) cart.findViewById(R.id.checkout_cart_products);
		// one product a row; a shop's title on its first row, its total on its last
		assertEquals("Northwind Outfitters", rowText(rows, 0, R.id.lp_cart_shop_title));
		assertEquals("$29.90", rowText(rows, 0, R.id.lp_cart_price));
		assertEquals("Volt Electronics", rowText(rows, 1, R.id.lp_cart_shop_title));
		assertEquals("$473.90", rowText(rows, 2, R.id.lp_cart_price));

		rows.getChildAt(1).findViewById(R.id.lp_cart_btn_checkout).performClick();
		Activity volt = Start.next();
		assertEquals("Checkout at the shop", text(volt, R.id.h_header_title1));
		assertEquals(2, ((AdapterView) volt.findViewById(R.id.list)).getAdapter().getCount());
		ShopServer.stop();
		// the port stays held, so no other server takes it; the request gets its connection reset
		try (ServerSocket down = new ServerSocket(ShopServer.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			checkout(volt);
		}
		Start.settle();
		assertEquals(volt.getString(R.string.checkout_process_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageView)).getText().toString());
		assertEquals(2, Cart.load(volt).getItems().get(2).size());
		assertFalse(volt.isFinishing());

		ShopServer.start(ShopServer.DEFAULT_PORT);
		String page = read(checkout(volt));
		assertTrue(page, page.contains("Order 1 at Volt Electronics") && page.contains("1 x Pocket Phone X")
				&& page.contains("1 x USB-C Charger"));
		assertNull(Cart.load(volt).getItems().get(2));
		assertTrue(volt.isFinishing());

		rows.getChildAt(0).findViewById(R.id.lp_cart_btn_checkout).performClick();
		Activity northwind = Start.next();
		northwind.findViewById(R.id.lp_cart_btn_checkout).performClick();
		Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity login = Start.next();
		((EditText) login.findViewById(R.id.edit_email)).setText("ann@example.com");
		((EditText) login.findViewById(R.id.edit_password)).setText("secret");
		login.findViewById(R.id.button_sign_in).performClick();
		shadowOf(northwind).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertTrue(read(opened()).contains("1 x Linen Shirt"));
		assertEquals("ann@example.com", order(1).getString("email"));
		assertNull(Cart.load(northwind).getItems().get(1));
	}

	private static void buy(Activity entry) throws InterruptedException {
		entry.findViewById(R.id.ipr_tv_buy).performClick();
		Start.settle();
	}

	private static String rowText(AdapterView rows, int i, int id) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString();
	}

	/** Presses Checkout and returns the URL the screen opened, if any. */
	private static String checkout(Activity screen) throws InterruptedException {
		screen.findViewById(R.id.lp_cart_btn_checkout).performClick();
		return opened();
	}

	private static String opened() throws InterruptedException {
		Start.settle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return view != null && Intent.ACTION_VIEW.equals(view.getAction()) ? view.getDataString() : null;
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return all.next();
		}
	}

	/** The order the stub server took, by index: the order page doesn't show name and e-mail. */
	@SuppressWarnings("unchecked")
	private static JSONObject order(int index) throws Exception {
		Field orders = ShopServer.class.getDeclaredField("orders");
		orders.setAccessible(true);
		return ((List<JSONObject>) orders.get(null)).get(index);
	}
}
