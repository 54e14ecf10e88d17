/*
 * Launches home against a local shop server, opens its "Deals" cell, and checks that the resulting
 * activity is the deal grid and that it lists exactly the expected deal product ids.
 */
package com.lorvatra.shopdash.module.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DealGridTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/** Home's "Deals" cell opens the deal grid, which shows only the products with a deal price. */
	@Test
	public void deals() throws Exception {
		Activity grid = ProductGridTest.open(ProductGridTest.home(), "Deals");
		assertEquals(DealGridActivity.class, grid.getClass());
		// Sorting removes the column-by-column order in which shown collects ids, so only which
		// ids appear is compared.
		assertEquals(Arrays.asList(1, 3, 6, 7, 10, 14, 17, 21, 24), ProductGridTest.sorted(ProductGridTest.shown(grid)));
	}
}
