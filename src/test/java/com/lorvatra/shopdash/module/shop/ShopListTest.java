/*
 * Opens the shop list from home's "Shops" cell while a ShopServer runs. It checks that each
 * laid-out row shows the expected shop name with a bitmap logo in the given order. It then checks
 * that tapping the third shop opens a screen showing exactly that shop's products.
 */
package com.lorvatra.shopdash.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.module.product.ProductGridTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/** Home's "Shops" cell lists the shops by priority with their logos; a shop opens its products. */
	@Test
	public void shops() throws Exception {
		Activity list = ProductGridTest.open(ProductGridTest.home(), "Shops");
		GridView grid = (GridView) list.findViewById(R.id.layout_shop_list_header);
		String[] names = { "Northwind Outfitters", "Volt Electronics", "Casa Living", "Gadget Corner" };
		// The child count must equal the four names, so every shop row is laid out and no extra
		// one appears.
		assertEquals(names.length, grid.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.textview_list_base_title)).getText().toString());
			// The thumbnail must hold a BitmapDrawable, meaning the logo has been set as a bitmap.
			assertTrue(((ImageView) grid.getChildAt(i).findViewById(R.id.image_list_base_thumb)).getDrawable() instanceof BitmapDrawable);
		}
		// Position 2 is the third name in the list above.
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		Activity products = Start.next();
		// Both lists are sorted before comparing, so only which products are shown is checked, not
		// their order.
		assertEquals(ProductGridTest.range(13, 18), ProductGridTest.sorted(ProductGridTest.shown(products)));
	}
}
