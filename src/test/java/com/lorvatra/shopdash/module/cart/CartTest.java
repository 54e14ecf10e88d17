/*
 * Drives the cart against the local ShopServer, both through the screens and through CartModule.
 * The first test adds a product from its entry screen and opens the cart from the entry's menu. It
 * then presses plus and minus, checking both the row views and the cart Cart.load reads back,
 * keyed by shop id 1. The second test calls updateQuantity directly, removes shop 1 from the shop
 * module's map and loads a CartProductList to see that shop dropped. The load and press helpers
 * end with Start.settle, so later checks see their results.
 */
package com.lorvatra.shopdash.module.cart;

import static com.lorvatra.shopdash.module.product.Views.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.cart.data.CartProduct;
import com.lorvatra.shopdash.module.cart.data.CartProductList;
import com.lorvatra.shopdash.module.product.data.Product;
import com.mivevel.framework.ModuleManager;

import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/** Plus and minus change the quantity and total; minus at one asks, No keeps the product, Yes deletes it. */
	@Test
	public void quantityAndDelete() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		Activity entry = open(home, "Linen Shirt");
		// After Buy, the add button of the latest dialog puts the product, with the attributes
		// checked below, into the cart.
		entry.findViewById(R.id.ipr_tv_buy).performClick();
		Start.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_to_cart).performClick();
		// The cart opens from the entry's menu item with this resource id, and Start.next returns
		// the started screen.
		shadowOf(entry).clickMenuItem(2131165331);
		Activity cart = Start.next();
		AdapterView rows = (AdapterView) cart.findViewById(R.id.checkout_cart_products);
		assertEquals("Northwind Outfitters", text(cart, R.id.lp_cart_shop_title));
		assertEquals("(Colour: Blue, Size: L)", text(cart, R.id.lp_cart_product_attributes));

		press(cart, R.id.lp_cart_product_plus);
		assertEquals("2", text(cart, R.id.lp_cart_product_qty));
		// The price is the shop total: 2 x 29.90 = 59.80, then back to 29.90 at quantity 1.
		assertEquals("$59.80", text(cart, R.id.lp_cart_price));
		press(cart, R.id.lp_cart_product_minus);
		assertEquals("1", text(cart, R.id.lp_cart_product_qty));
		assertEquals("$29.90", text(cart, R.id.lp_cart_price));

		// At quantity 1, minus does not go to zero; it shows the removal question instead.
		press(cart, R.id.lp_cart_product_minus);
		Dialog question = ShadowDialog.getLatestDialog();
		assertEquals("Remove this product from your cart?", ((TextView) question.findViewById(R.id.messageView)).getText().toString());
		question.findViewById(R.id.cancelButton).performClick();
		Start.settle();
		// Cancel keeps the one row, and the stored cart still holds quantity 1 for the first
		// product of shop 1.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, Cart.load(cart).getItems().get(1).get(0).quantity);

		press(cart, R.id.lp_cart_product_minus);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
		Start.settle();
		// Confirm removes the row and shows the empty view; shop 1 keeps its key with an empty
		// list, since get(1).isEmpty() would throw on a missing key.
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.empty).getVisibility());
		assertTrue(Cart.load(cart).getItems().get(1).isEmpty());
	}

	/**
	 * Minus on a product that is no longer in the cart asks to remove it; a cart shop that is gone
	 * from the shop list is dropped from the cart, and the shop after it still shows.
	 */
	@Test
	public void productOrShopNoLongerThere() throws Exception {
		Activity home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		CartModule module = (CartModule) ModuleManager.getModule(home, "cart");
		// Products 1 and 15 go into the cart, one each; product 7 was never added, so minus on it
		// returns false.
		module.updateQuantity(home, cartProduct(1), 1);
		module.updateQuantity(home, cartProduct(15), 1);
		assertFalse(module.updateQuantity(home, cartProduct(7), -1));

		((ShopModule) ModuleManager.getModule(home, "shop")).getShopsById().remove(1);
		CartProductList list = new CartProductList(-1, 2);
		load(list);
		assertEquals(1, list.getRows().size());
		// labels[0] of the remaining row holds the shop's title.
		assertEquals("Casa Living", list.getRows().get(0).labels[0]);
		assertFalse(module.getCart(home).getItems().containsKey(1));
		// the cart module outlives this test; the next one starts with an empty cart
		module.getCart(home).getItems().clear();
	}

	/**
	 * Loads the product from the server before wrapping it with no selected attributes, so the
	 * cart entry carries the product's data.
	 */
	private static CartProduct cartProduct(int id) throws InterruptedException {
		Product product = new Product(id);
		load(product);
		return new CartProduct(product, new ArrayList<Cart.SelectedAttribute>());
	}

	/**
	 * Requests with a listener that does nothing and request id 0, then settles; results are read
	 * from the data object afterwards, not from the callbacks.
	 */
	private static void load(AbsAsyncData data) throws InterruptedException {
		data.request(new AbsAsyncData.OnDataLoadListener() {
			public void onLoaded(AbsAsyncData data, int requestId) {
			}

			public void onLoading(int requestId) {
			}

			public void onUnchanged(AbsAsyncData data, int requestId) {
			}

			public void onError(int requestId) {
			}
		}, 0);
		Start.settle();
	}

	/**
	 * Clicks the view and settles so the quantity, price or dialog it changes is in place for the
	 * next assertion.
	 */
	private static void press(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		Start.settle();
	}
}
