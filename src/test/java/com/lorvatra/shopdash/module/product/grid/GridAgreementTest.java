/*
 * Checks that the server's paged grid and the local grid query return the same products for the
 * same filter. A ShopServer is started before the test and stopped after it. The test first
 * downloads the whole catalogue through GridDownloader. It then builds three filters of rising
 * complexity, fetches each from the server in pages of PAGE, and compares the result with the ids
 * ProductGridList reads back from the database. It ends with a favourites-only filter that has no
 * server side. download captures each Request its downloader creates so the response can be read
 * straight from it, and local runs the query one page at a time.
 */
package com.lorvatra.shopdash.module.product.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.ProductGridFilters;
import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.shop.data.ShopsDownloader;
import com.lorvatra.shopdash.module.tag.data.Tag;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;

import ds.framework.v4.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * The server's product.grid and the app's local grid query (TableQuery over TheDb) give the same
 * products for the same filter, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class GridAgreementTest {
	/**
	 * Used both as the server page size in download and as the page size of the local
	 * ProductGridList, so server pages and local pages cover the same ids.
	 */
	private static final int PAGE = 3;

	@Before
	public void setUp() throws Exception {
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		ShopServer.stop();
	}

	@Test
	public void serverPagesAgreeWithTheLocalQuery() throws Exception {
		// the whole catalogue in TheDb: all products with their tags, all shops with their groups
		assertTrue(new ShopsDownloader().needsDownload());
		// A page size of 100 is larger than the 24 products, so the whole catalogue comes back.
		// The filtered results below must each stay under this count of 24.
		assertEquals(24, download(new Filter(), 100).size());
		// Fetched after the catalogue download, so the shops taken from it below are the
		// downloaded ones.
		ShopModule shops = (ShopModule) ModuleManager.getModule(Global.getContext(), "shop");

		Filter sale = new Filter();
		sale.tags.add(tag(7));
		Filter priced = new Filter();
		// A bare Group with only its id set, built the same way tag() builds bare Tags.
		priced.groups.add(new Group());
		priced.groups.get(0).id = 2;
		priced.minPrice = 30;
		priced.maxPrice = 120;
		Filter deals = new Filter();
		deals.shops.add(shops.getShop(2));
		deals.shops.add(shops.getShop(4));
		deals.tags.add(tag(3));
		deals.tags.add(tag(4));
		// This filter combines shops, tags, a keyword and the deals flag, so one filter exercises
		// every criterion at once.
		deals.keyword = "o";
		deals.dealsOnly = true;

		for (Filter filter : new Filter[] { sale, priced, deals }) {
			List<Integer> served = download(filter, PAGE);
			assertFalse(served.isEmpty());
			// A filter must narrow the catalogue, both here and at the non-empty check above, or
			// the comparison would prove nothing.
			assertTrue(served.size() < 24);
			// Ceiling division gives the number of pages. For example, 9 served ids give (9 + 2) /
			// 3 = 3 pages.
			for (int page = 1; page <= (served.size() + PAGE - 1) / PAGE; page++) {
				// Local page n holds every row up to that page, so it is compared with a prefix of
				// the served ids. With 9 ids, page 2 must equal the first 6 and page 3 all 9.
				assertEquals(served.subList(0, Math.min(page * PAGE, served.size())), local(filter, page));
			}
		}
		// the products tagged Sale, newest first
		assertEquals("[24, 21, 17, 14, 10, 7, 6, 3, 1]", download(sale, PAGE).toString());

		// the favourites grid reads the products marked locally
		Favorite favorite = (Favorite) ModuleManager.getModule(Global.getContext(), "favorite");
		int app = ModuleManager.getConfig(Global.getContext()).getAppId();
		// Products 3 and 7 are marked as favourites only in local storage, under the config's app
		// id.
		favorite.setFavorite(Global.getContext(), app, "product", 3, true);
		favorite.setFavorite(Global.getContext(), app, "product", 7, true);
		Filter favourites = new Filter();
		favourites.favoritesOnly = true;
		// The favourites come back in the same descending order as the Sale list, so 7 comes
		// before 3.
		assertEquals("[7, 3]", local(favourites, 1).toString());
	}

	private static Tag tag(int id) {
		Tag tag = new Tag();
		tag.id = id;
		return tag;
	}

	/** Every page GridDownloader fetches for the filter, in order; each is imported into TheDb. */
	private static List<Integer> download(Filter filter, int pageSize) throws Exception {
		// Holds every Request in creation order, so loop round i reads the response of the i-th
		// page.
		final ArrayList<Request> sent = new ArrayList<Request>();
		GridDownloader downloader = new GridDownloader() {
			@Override
			protected Request createRequest(Context context) {
				Request request = super.createRequest(context);
				sent.add(request);
				return request;
			}
		};
		// One filter slot at index 0. The grid id 1 passed to init is the key the response is
		// nested under in the lookup below.
		ProductGridFilters filters = new ProductGridFilters(1);
		filters.set(0, filter);
		downloader.init(filters, new int[] { 1 }, pageSize, null);
		List<Integer> ids = new ArrayList<Integer>();
		// Caps the loop at ten rounds in case hasMore never turns false. For example, 9 Sale
		// products at 3 per page take 3 rounds.
		for (int i = 0; i < 10 && downloader.hasMore(0); i++) {
			// needsDownload runs the next page's request, so its response is ready on the captured
			// Request right after this call.
			assertTrue(downloader.needsDownload());
			JSONArray page = sent.get(i).getResponse().getJSONObject("data").getJSONObject("1").getJSONArray("data");
			for (int j = 0; j < page.length(); j++) {
				ids.add(page.getJSONObject(j).getInt("id"));
			}
		}
		return ids;
	}

	private static List<Integer> local(Filter filter, int page) {
		// Uses the same PAGE size as the server pages. setPage picks how many rows the built query
		// returns.
		ProductGridList list = new ProductGridList(PAGE, null);
		list.setFilter(filter);
		list.setPage(page);
		Cursor cursor = list.buildQuery().execute();
		List<Integer> ids = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(cursor.getColumnIndex("id")));
		}
		// Closed once all ids are read, so the cursor does not hold the database open between
		// pages.
		cursor.close();
		return ids;
	}
}
