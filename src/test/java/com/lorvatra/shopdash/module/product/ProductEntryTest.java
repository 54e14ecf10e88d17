/*
 * Checks the product entry screen against a local shop server: its detail fields, image list and
 * gallery, related and similar lists, share intent, buy-now link, attribute dialog and cart. It
 * also covers a product loaded with no image rows and an entry restored after being saved while
 * the server was down. setUp launches home and settles before each test, so every test opens
 * entries from home by product name. Each click that starts an activity is followed by Start.next,
 * which builds that activity, and the Views helpers find views by text, tap list rows and read row
 * names.
 */
package com.lorvatra.shopdash.module.product;

import static com.lorvatra.shopdash.Start.click;
import static com.lorvatra.shopdash.Start.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvatra.shopdash.module.product.Views.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.cart.data.CartProduct;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;
import com.lorvatra.shopdash.module.product.data.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.db.Db;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductEntryTest {
	/**
	 * Home screen launched in setUp; every test starts from it.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
		home = Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/**
	 * Product 1 from home: details, images, related and similar lists, Share; a related product opens
	 * its entry; a product with an affiliate URL offers only Buy now, which opens that URL.
	 */
	@Test
	public void entryShowsProductAndOpensRelated() throws Exception {
		Activity entry = open(home, "Linen Shirt");
		assertEquals("Linen Shirt", text(entry, R.id.name));
		assertEquals("$29.90", text(entry, R.id.price));
		assertEquals("$39.90", text(entry, R.id.old_price));
		assertEquals("A light linen shirt for warm days.", text(entry, R.id.description));
		// Product 1 shows the regular buy button and hides buy-now; the Phone Stand below shows
		// the reverse.
		assertEquals(View.VISIBLE, entry.findViewById(R.id.ipr_tv_buy).getVisibility());
		assertEquals(View.GONE, entry.findViewById(R.id.ipr_tv_buynow).getVisibility());
		assertEquals(2, list(entry, R.id.itm_lv_img_list).getAdapter().getCount());
		// The main image must be a bitmap, which galleryOpensAtTappedImage relies on when it
		// compares pixels.
		assertTrue(((ImageView) entry.findViewById(R.id.itm_iv_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals("[Oxford Shirt, Canvas Sneakers]", names(list(entry, R.id.fragment_related_list)).toString());
		assertEquals("[Denim Shirt]", names(list(entry, R.id.fragment_similar_list)).toString());

		// The share intent is read from the chooser model behind the default share history file,
		// where the entry's share provider keeps it.
		Intent share = ActivityChooserModel.get(entry, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the ending, the product name followed by its link, is checked.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Linen Shirt : http://store.example/?id=1"));

		// Row 0 of the related list is Oxford Shirt, as asserted above, and that entry's related
		// list leads back to Linen Shirt.
		tap(list(entry, R.id.fragment_related_list), 0);
		Activity oxford = Start.next();
		assertEquals("Oxford Shirt", text(oxford, R.id.name));
		assertEquals("[Linen Shirt]", names(list(oxford, R.id.fragment_related_list)).toString());

		// Buy now: product 20 has an affiliate URL; it is reached from 7 through related 8's similar list
		tap(list(open(home, "Pocket Phone X"), R.id.fragment_related_list), 0);
		tap(list(Start.next(), R.id.fragment_similar_list), 0);
		Activity stand = Start.next();
		assertEquals("Phone Stand", text(stand, R.id.name));
		assertEquals(View.GONE, stand.findViewById(R.id.ipr_tv_buy).getVisibility());
		stand.findViewById(R.id.ipr_tv_buynow).performClick();
		// Buy now starts an outside view intent, so it is taken from the application's queue of
		// started activities instead of being built with Start.next.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8765/page/partner-stand", view.getDataString());
	}

	/** Tapping the second thumbnail shows it; the gallery then opens with both images at that one. */
	@Test
	public void galleryOpensAtTappedImage() throws Exception {
		Activity entry = open(home, "Linen Shirt");
		ImageView image = (ImageView) entry.findViewById(R.id.itm_iv_image);
		// Pixel (0, 0) identifies which image is shown; the check below only works if the two
		// images differ at that pixel.
		int first = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
		tap(list(entry, R.id.itm_lv_img_list), 1);
		assertNotEquals(first, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

		image.performClick();
		Activity galleryActivity = Start.next();
		AdapterView gallery = (AdapterView) galleryActivity.findViewById(R.id.pdt_gl_gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertTrue(((String) gallery.getAdapter().getItem(0)).endsWith("img/p1a.png"));
		assertTrue(((String) gallery.getAdapter().getItem(1)).endsWith("img/p1b.png"));
		// Position 1 shows that the gallery opens at the tapped second image rather than at the
		// first.
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	/** Buy lists the required attributes' values, first preselected; the chosen ones go to the cart. */
	@Test
	public void buyWithAttributesAddsToCart() throws Exception {
		Activity entry = open(home, "Linen Shirt");
		entry.findViewById(R.id.ipr_tv_buy).performClick();
		Start.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View rows = dialog.findViewById(R.id.attribute_rows);
		// The count of 6 covers the value rows of all required attributes together.
		assertEquals(6, ((AdapterView) rows).getCount());
		// A visible btn_activate marks a chosen value: Blue is preselected, and M becomes chosen
		// only when clicked.
		assertEquals(View.VISIBLE, ((View) find(rows, "Blue").getParent()).findViewById(R.id.btn_activate).getVisibility());
		assertEquals(View.INVISIBLE, ((View) find(rows, "M").getParent()).findViewById(R.id.btn_activate).getVisibility());
		click(find(rows, "M"));
		dialog.findViewById(R.id.btn_add_to_cart).performClick();
		Start.settle();
		assertFalse(dialog.isShowing());

		// Cart items are grouped by a key, and key 1 holds product 1's single line with quantity 1
		// and its chosen attributes as text.
		ArrayList<CartProduct> shop1 = Cart.load(entry).getItems().get(1);
		assertEquals(1, shop1.size());
		assertEquals(1, shop1.get(0).id);
		assertEquals(1, shop1.get(0).quantity);
		assertEquals("(Colour: Blue, Size: M)", shop1.get(0).getAttributesText());
	}

	/** A product that has no image rows still loads. */
	@Test
	public void productWithoutImagesLoads() throws Exception {
		// Deleting product 1's image rows straight from the database makes the load run with no
		// images at all.
		Db.delete("product_image", "product_id = 1");
		Product product = new Product(1);
		// The listener ignores every callback; after settling, the test reads isLoaded and the
		// name from the product itself.
		product.request(new AbsAsyncData.OnDataLoadListener() {
			public void onLoaded(AbsAsyncData data, int requestId) {}
			public void onLoading(int requestId) {}
			public void onUnchanged(AbsAsyncData data, int requestId) {}
			public void onError(int requestId) {}
		}, 0);
		Start.settle();
		assertTrue(product.isLoaded());
		assertEquals("Linen Shirt", product.getString("name"));
	}

	/**
	 * An entry saved while its product could not be fetched comes back without a product id for its
	 * related list, which waits for the entry and then lists the product's related products.
	 */
	@Test
	public void restoredEntryListsRelatedOnceProductIsIn() throws Exception {
		open(home, "Linen Shirt");
		// With the server stopped, the next click opens an entry whose product cannot be fetched.
		ShopServer.stop();
		Start.click(home, "Linen Shirt");
		Start.settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity is built through a controller rather than Start.next, so its state can be
		// saved and a second instance restored from it.
		ActivityController<ProductEntryActivity> first = Robolectric.buildActivity(ProductEntryActivity.class, intent).setup();
		Start.settle();
		Bundle state = new Bundle();
		// The state is saved before pause, stop and destroy, and it becomes the starting state of
		// the restored entry.
		first.saveInstanceState(state).pause().stop().destroy();
		// back on line, so the restored entry loads whether or not the first one counted as downloaded
		ShopServer.start(ShopServer.DEFAULT_PORT);
		Activity again = Robolectric.buildActivity(ProductEntryActivity.class, intent).setup(state).get();
		Start.settle();
		// the entry's own loads finish first, then the related list's
		for (int i = 0; i < 20 && list(again, R.id.fragment_related_list).getChildCount() == 0; i++) {
			Start.settle();
		}
		assertEquals("[Oxford Shirt, Canvas Sneakers]", names(list(again, R.id.fragment_related_list)).toString());
	}
}
