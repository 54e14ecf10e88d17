/*
 * Starts the stub shop server before each test and stops it after, so every test begins with no
 * favourites and no orders. Queries go through the app's Request, and each answer is checked
 * against the parameters sent or against catalogue.json read straight from disk. The small helpers
 * build a Request, send it and return its response, and reduce product lists to their id
 * sequences.
 */
package shopserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvatra.shopdash.io.Request;

import ds.framework.v4.Global;
import ds.framework.v4.common.Files;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stub server's replies, asked through the app's own Request as the app asks them, follow from
 * the catalogue and the parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopServerTest {
	@Before
	public void setUp() throws Exception {
		// start clears the favourites and orders and waits for the port if another run holds it.
		ShopServer.start(ShopServer.DEFAULT_PORT);
	}

	@After
	public void tearDown() {
		// Releases the port so the next setUp can bind it again.
		ShopServer.stop();
	}

	@Test
	public void favouritesAreKeptPerUser() throws Exception {
		// 999 is dropped as an unknown product, and the server's descending TreeSet returns 7
		// before 3.
		assertEquals("[7, 3]", ids(favourites("user.favorites.put", "a", new JSONArray("[3, 7, 999]"))));
		assertEquals("[5]", ids(favourites("user.favorites.put", "b", new JSONArray("[5]"))));
		assertEquals("[7, 3]", ids(favourites("user.favorites.get", "a", null)));
		assertEquals("[5]", ids(favourites("user.favorites.get", "b", null)));
		// A user who never stored anything gets an empty list rather than an error.
		assertEquals("[]", ids(favourites("user.favorites.get", "c", null)));
	}

	@Test
	public void collectionByIdAndScreenByNameOrId() throws Exception {
		Request request = request("collection.get");
		request.addParam("id", 2, 1);
		JSONObject collection = reply(request).getJSONObject("data");
		assertEquals(2, collection.getInt("id"));
		JSONArray items = collection.getJSONArray("items");
		// Index 1 is the second catalogue entry, which this test takes to be the collection with
		// id 2.
		JSONArray expected = catalogue("collections").getJSONObject(1).getJSONArray("items");
		assertEquals(expected.length(), items.length());
		for (int i = 0; i < items.length(); i++) {
			// The server expands each item's product id into a whole product object, so the check
			// reads its nested id.
			assertEquals(expected.getJSONObject(i).getInt("product"), items.getJSONObject(i).getJSONObject("product").getInt("id"));
		}

		request = request("screen.get");
		request.addParam("name", "home", 0);
		JSONObject home = reply(request).getJSONObject("data");
		assertEquals("home", home.getString("name"));
		request = request("screen.get");
		request.addParam("id", home.getInt("id"), 0);
		// Both lookups expand the same catalogue entry, so their JSON text must match exactly.
		assertEquals(home.toString(), reply(request).getJSONObject("data").toString());
		assertTrue(home.getJSONArray("items").length() > 0);
	}

	@Test
	public void checkoutAnswersTheOrderPage() throws Exception {
		Request request = request("order.checkout");
		request.addParam("products", new JSONArray("[{\"product_id\": 1, \"amount\": 2, \"price_gross\": 29.9, \"attributes\": {}}]"), 1);
		request.addParam("shop_id", 1, 0);
		JSONObject answer = reply(request);
		assertTrue(answer.getBoolean("success"));
		// The checkout URL points at this server, whose /order/N page lists the stored order.
		String page = new String(Files.readAll(new URL(answer.getJSONObject("data").getString("url")).openStream()), "UTF-8");
		// 2 × 29.9 = 59.8, which the page prints to two decimals as 59.80.
		assertTrue(page, page.contains("2 x Linen Shirt") && page.contains("Total: 59.80"));

		// an unknown product is refused, and the app's Request reports it as a failure
		request = request("order.checkout");
		request.addParam("products", new JSONArray("[{\"product_id\": 999, \"amount\": 1}]"), 1);
		request.addParam("shop_id", 1, 0);
		try {
			// The server answers 404 when a product id is not in the catalogue, and the test
			// expects reply to throw IllegalStateException.
			reply(request);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	private static Request request(String query) {
		return new Request(Global.getContext(), query);
	}

	private static JSONObject reply(Request request) {
		request.send();
		return request.getResponse();
	}

	private static JSONArray favourites(String query, String user, JSONArray ids) throws Exception {
		Request request = request(query);
		request.addParam("user_id", user, 1);
		if (ids != null) {
			request.addParam("favorites", ids, 1);
		}
		return reply(request).getJSONArray("data");
	}

	private static String ids(JSONArray products) throws Exception {
		JSONArray ids = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			ids.put(products.getJSONObject(i).getInt("id"));
		}
		// JSONArray prints "[7,3]", and the added spaces make it match the expected "[7, 3]".
		return ids.toString().replace(",", ", ");
	}

	private static JSONArray catalogue(String list) throws Exception {
		// Uses the same path the server loads by default, relative to the working directory.
		return new JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/shopserver/catalogue.json")), "UTF-8")).getJSONArray(list);
	}
}
