/*
 * Checks JSONToDb's import of a nested array on the database Global.getDb() returns after the app
 * has been launched and settled against the local ShopServer. One product with two nested images
 * is imported with an options object that names images by the alias product_image. The two images
 * must end up as product_image rows tied to product 90.
 */
package com.lorvatra.shopdash.io;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;

import com.lorvatra.shopdash.Start;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.module.dashboard.HomeActivity;

import ds.framework.v4.Global;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JSONToDbTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	/** Nested objects whose table is named by an alias, with no join table, become rows of their parent. */
	@Test
	public void aliasedObjectsWithoutJoinTableKeepTheirParent() throws Exception {
		Start.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), HomeActivity.class);
		Start.settle();
		// Only images is listed in the options; shop_id and the image ids 901 and 902 are plain
		// fields, and the filter product_id = 90 shows that each image row got its parent's id.
		new JSONToDb((TheDb) Global.getDb()).importArray(
				new JSONArray("[{id: 90, name: 'Tote Bag', shop_id: 1, images: [{id: 901, product_image: 'a.png'}, {id: 902, product_image: 'b.png'}]}]"),
				"product", new JSONObject("{images: {alias: 'product_image'}}"));
		assertEquals(2, DatabaseUtils.queryNumEntries(RuntimeEnvironment.getApplication().openOrCreateDatabase("shopdash.db", 0, null),
				"product_image", "product_id = 90"));
	}
}
