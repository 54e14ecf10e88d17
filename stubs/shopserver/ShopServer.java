/*
 * Stand-in for the app's shop server (server_url of config/module/config.cfg), which can't be had here.
 * Answers every query the app sends (operation in parameter q) from catalogue.json beside this file:
 * filters, paging, favourites and orders are computed, and each image URL it hands out is served as a
 * small solid-colour PNG. Listens on 127.0.0.1, port 8765 unless given: java ... ShopServer [port] [catalogue].
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
	public static final int DEFAULT_PORT = 8765;

	private static HttpServer server;
	private static ExecutorService executor;
	private static JSONObject catalogue;
	private static final Map<String, Map<Integer, JSONObject>> index = new HashMap<String, Map<Integer, JSONObject>>();
	// favourite product ids per user_id, and the orders taken, both kept while the server runs
	private static final Map<String, TreeSet<Integer>> favorites = new HashMap<String, TreeSet<Integer>>();
	private static final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** The parameters of every query and the Mixpanel events (/track) received since start, oldest first. */
	public static final List<Map<String, Object>> queries = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	public static final List<JSONObject> tracked = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static void main(String[] args) throws Exception {
		if (args.length > 1) {
			System.setProperty("shopserver.catalogue", args[1]);
		}
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Shop server listening on http://127.0.0.1:" + port + "/");
	}

	/**
	 * Loads the catalogue (system property shopserver.catalogue, else stubs/shopserver/catalogue.json
	 * under the working directory, else the class path) and starts listening; port 0 picks a free one.
	 * Returns the port. Favourites and orders start empty.
	 */
	public static synchronized int start(int port) throws IOException, JSONException {
		stop();
		String path = System.getProperty("shopserver.catalogue", "stubs/shopserver/catalogue.json");
		byte[] bytes;
		if (new File(path).isFile()) {
			bytes = Files.readAllBytes(new File(path).toPath());
		} else if (ShopServer.class.getResource("catalogue.json") != null) {
			bytes = readAll(ShopServer.class.getResourceAsStream("catalogue.json"));
		} else {
			throw new FileNotFoundException("no catalogue at " + new File(path).getAbsolutePath());
		}
		catalogue = new JSONObject(new String(bytes, "UTF-8"));
		index.clear();
		for (String list : new String[] { "shops", "tags", "attributes", "products", "collections", "screens" }) {
			Map<Integer, JSONObject> byId = new HashMap<Integer, JSONObject>();
			JSONArray array = catalogue.getJSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				byId.put(array.getJSONObject(i).getInt("id"), array.getJSONObject(i));
			}
			index.put(list, byId);
		}
		favorites.clear();
		orders.clear();
		queries.clear();
		tracked.clear();

		// A port that another process holds (a test run beside this one) is waited for, five minutes at most.
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (java.net.BindException e) {
				if (tries == 3000) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "shopserver");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
		try {
			if (path.startsWith("/img/")) {
				// the colour follows the file name; any size prefix or query string is ignored
				String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
				reply(exchange, 200, "image/png", png(name));
			} else if (path.startsWith("/order/") || path.startsWith("/page/")) {
				reply(exchange, 200, "text/html; charset=utf-8", htmlPage(path).getBytes("UTF-8"));
			} else if (path.equals("/track")) {
				// Mixpanel's events endpoint: data is a base64 JSON array of events; "1" accepts them
				JSONArray events = new JSONArray(new String(java.util.Base64.getMimeDecoder().decode(
						String.valueOf(readParams(exchange).get("data"))), "UTF-8"));
				for (int i = 0; i < events.length(); i++) {
					tracked.add(events.getJSONObject(i));
				}
				reply(exchange, 200, "text/plain", "1\n".getBytes("UTF-8"));
			} else {
				Map<String, Object> params = readParams(exchange);
				queries.add(params);
				JSONObject answer;
				try {
					answer = answer(String.valueOf(params.get("q")), params);
				} catch (IllegalArgumentException e) {
					JSONObject error = new JSONObject().put("success", false).put("error", e.getMessage());
					reply(exchange, 404, "application/json; charset=utf-8", error.toString().getBytes("UTF-8"));
					return;
				}
				// catalogue URLs are written as {base}..., the address this request came in on
				String json = answer.toString().replace("{base}", base);
				reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static JSONObject answer(String q, Map<String, Object> params) throws JSONException {
		JSONObject answer = new JSONObject().put("success", true);
		String[][] lists = { { "mobile.language.get", "languages" }, { "shop.get", "shops" }, { "tag.get", "tags" },
				{ "category.get", "categories" }, { "group.get", "groups" } };
		for (String[] list : lists) {
			if (list[0].equals(q)) {
				return answer.put("data", page(copies(list[1], null), params));
			}
		}
		if ("collection.get".equals(q)) {
			if (params.containsKey("id")) {
				return answer.put("data", expand(find("collections", intParam(params, "id")), false));
			}
			return answer.put("data", page(copies("collections", "items"), params));
		} else if ("screen.get".equals(q)) {
			JSONObject screen = null;
			if (params.containsKey("id")) {
				screen = find("screens", intParam(params, "id"));
			} else {
				for (JSONObject s : index.get("screens").values()) {
					if (s.getString("name").equals(params.get("name"))) {
						screen = s;
					}
				}
			}
			if (screen == null) {
				throw new IllegalArgumentException("no screen " + params.get("name"));
			}
			return answer.put("data", expand(screen, false));
		} else if ("product.grid".equals(q)) {
			Object value = params.get("requests");
			JSONObject requests = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
			JSONObject data = new JSONObject();
			for (Iterator<String> keys = requests.keys(); keys.hasNext(); ) {
				String key = keys.next();
				data.put(key, new JSONObject().put("data", grid(requests.getJSONObject(key))));
			}
			return answer.put("data", data);
		} else if ("product.get".equals(q)) {
			return answer.put("data", expand(find("products", intParam(params, "id")), true));
		} else if ("user.favorites.get".equals(q) || "user.favorites.put".equals(q)) {
			JSONArray data = new JSONArray();
			String user = params.containsKey("user_id") ? String.valueOf(params.get("user_id")) : null;
			if (user != null) {
				synchronized (favorites) {
					if (!favorites.containsKey(user)) {
						favorites.put(user, new TreeSet<Integer>(Collections.reverseOrder()));
					}
					// put replaces the user's set with the ids sent (unknown ids are dropped)
					if ("user.favorites.put".equals(q) && params.containsKey("favorites")) {
						favorites.get(user).clear();
						for (Integer id : ids(params.get("favorites"))) {
							if (index.get("products").containsKey(id)) {
								favorites.get(user).add(id);
							}
						}
					}
					for (Integer id : favorites.get(user)) {
						data.put(expand(find("products", id), false));
					}
				}
			}
			return answer.put("data", page(data, params));
		} else if ("order.checkout".equals(q)) {
			return answer.put("data", new JSONObject().put("url", "{base}order/" + checkout(params)));
		}
		throw new IllegalArgumentException("unknown query " + q);
	}

	/**
	 * One product.grid request: the products matching its shops, tags, groups, price_from, price_to,
	 * keyword and deals, sorted by order/sort (default id desc), then limit and offset. Matches the
	 * app's local query (ProductGridList): tags and groups match on any one id, prices compare as
	 * floats against deal_price when there is one, keyword is SQLite's LIKE '%keyword%' on the name.
	 */
	private static JSONArray grid(JSONObject request) throws JSONException {
		List<Integer> shops = ids(request.opt("shops"));
		List<Integer> tags = ids(request.opt("tags"));
		List<Integer> groups = ids(request.opt("groups"));
		String keyword = request.optString("keyword", "");
		Pattern like = Pattern.compile(likeRegex("%" + keyword + "%"), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : index.get("products").values()) {
			boolean deal = p.has("deal_price") && !p.isNull("deal_price");
			float gross = (float) p.getDouble("price_gross");
			float dealPrice = deal ? (float) p.getDouble("deal_price") : 0;
			if ((!shops.isEmpty() && !shops.contains(p.getInt("shop_id")))
					|| (!tags.isEmpty() && !overlaps(tags, ids(p.opt("tags"))))
					|| (!groups.isEmpty() && !overlaps(groups, ids(find("shops", p.getInt("shop_id")).opt("groups"))))
					|| (keyword.length() > 0 && !like.matcher(p.getString("name")).matches())
					|| (request.has("price_from") && (deal ? dealPrice : gross) < (float) request.getDouble("price_from"))
					|| (request.has("price_to") && gross > (float) request.getDouble("price_to")
							&& !(deal && dealPrice <= (float) request.getDouble("price_to")))
					|| (request.optBoolean("deals") && !deal)) {
				continue;
			}
			found.add(p);
		}
		final String order = request.optString("order", "id");
		final int sign = "asc".equalsIgnoreCase(request.optString("sort", "desc")) ? 1 : -1;
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.opt(order);
				Object y = b.opt(order);
				int c = (x instanceof Number && y instanceof Number)
						? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
						: String.valueOf(x).compareTo(String.valueOf(y));
				return sign * (c != 0 ? c : Integer.compare(a.optInt("id"), b.optInt("id")));
			}
		});
		JSONArray products = new JSONArray();
		for (JSONObject p : found) {
			products.put(expand(p, false));
		}
		Map<String, Object> paging = new HashMap<String, Object>();
		paging.put("limit", request.opt("limit"));
		paging.put("offset", request.opt("offset"));
		return page(products, paging);
	}

	/**
	 * Records the order for shop_id with its products (product_id, amount, price_gross, attributes)
	 * and name/email, and returns its number, which the order page /order/N shows.
	 */
	private static int checkout(Map<String, Object> params) throws JSONException {
		JSONObject shop = find("shops", intParam(params, "shop_id"));
		Object value = params.get("products");
		JSONArray lines = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value != null ? String.valueOf(value) : "[]");
		if (lines.length() == 0) {
			throw new IllegalArgumentException("no products");
		}
		for (int i = 0; i < lines.length(); i++) {
			find("products", lines.getJSONObject(i).getInt("product_id"));
		}
		synchronized (orders) {
			orders.add(new JSONObject().put("shop", shop.getString("name")).put("products", lines)
					.put("name", params.get("name")).put("email", params.get("email")));
			return orders.size();
		}
	}

	private static String htmlPage(String path) throws JSONException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		StringBuilder html = new StringBuilder("<html><body>");
		if (path.startsWith("/order/")) {
			JSONObject order;
			synchronized (orders) {
				int n = name.matches("\\d+") ? Integer.parseInt(name) : 0;
				order = (n > 0 && n <= orders.size()) ? orders.get(n - 1) : null;
			}
			if (order == null) {
				return html.append("<h1>No order ").append(name).append("</h1></body></html>").toString();
			}
			html.append("<h1>Order ").append(name).append(" at ").append(order.getString("shop")).append("</h1><ul>");
			double total = 0;
			JSONArray lines = order.getJSONArray("products");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				total += line.optInt("amount", 1) * line.optDouble("price_gross", 0);
				html.append("<li>").append(line.optInt("amount", 1)).append(" x ")
						.append(find("products", line.getInt("product_id")).getString("name")).append("</li>");
			}
			html.append("</ul><p>Total: ").append(String.format(Locale.ROOT, "%.2f", total)).append("</p>");
		} else {
			html.append("<h1>").append(name).append("</h1>");
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * A copy of a catalogue entry with its references spelt out the way the app imports them: tags as
	 * tag objects, groups as {"id":g}, attributes as attribute objects with their values, product/
	 * products as whole products, children/items expanded in turn; related and similar (whole
	 * products, without their own links) only when links is true.
	 */
	private static JSONObject expand(JSONObject source, boolean links) throws JSONException {
		JSONObject out = new JSONObject();
		for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = source.get(key);
			if (key.equals("tags") || key.equals("attributes")) {
				JSONArray list = new JSONArray();
				for (Integer id : ids(value)) {
					list.put(find(key, id));
				}
				value = list;
			} else if (key.equals("groups")) {
				JSONArray list = new JSONArray();
				for (Integer id : ids(value)) {
					list.put(new JSONObject().put("id", id));
				}
				value = list;
			} else if (key.equals("related") || key.equals("similar") || key.equals("products")) {
				if (!links && !key.equals("products")) {
					continue;
				}
				JSONArray list = new JSONArray();
				for (Integer id : ids(value)) {
					list.put(expand(find("products", id), false));
				}
				value = list;
			} else if (key.equals("product")) {
				value = expand(find("products", source.getInt(key)), false);
			} else if (key.equals("children") || key.equals("items")) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < ((JSONArray) value).length(); i++) {
					list.put(expand(((JSONArray) value).getJSONObject(i), false));
				}
				value = list;
			}
			out.put(key, value);
		}
		return out;
	}

	private static JSONObject find(String list, int id) {
		JSONObject entry = index.get(list).get(id);
		if (entry == null) {
			throw new IllegalArgumentException("no " + list + " entry " + id);
		}
		return entry;
	}

	/** Expanded copies of a catalogue list, leaving out the key drop (if not null). */
	private static JSONArray copies(String list, String drop) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray array = catalogue.getJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = expand(array.getJSONObject(i), false);
			entry.remove(drop);
			out.put(entry);
		}
		return out;
	}

	/** The rows from offset on, at most limit of them (parameters left out: from 0, all). */
	private static JSONArray page(JSONArray rows, Map<String, Object> params) throws JSONException {
		int offset = params.get("offset") != null ? intParam(params, "offset") : 0;
		int limit = params.get("limit") != null ? intParam(params, "limit") : Integer.MAX_VALUE;
		JSONArray out = new JSONArray();
		for (int i = Math.max(offset, 0); i < rows.length() && out.length() < limit; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static int intParam(Map<String, Object> params, String key) {
		Object value = params.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (int) Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad " + key + ": " + value);
		}
	}

	/** Ids given as a JSON array, a JSON array text, a number or a comma-separated list ("3,7"). */
	private static List<Integer> ids(Object value) throws JSONException {
		List<Integer> ids = new ArrayList<Integer>();
		if (value == null || value == JSONObject.NULL) {
			return ids;
		}
		if (value instanceof String && ((String) value).trim().startsWith("[")) {
			value = new JSONArray((String) value);
		}
		if (value instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				ids.add(((JSONArray) value).getInt(i));
			}
		} else {
			for (String id : String.valueOf(value).split(",")) {
				if (id.trim().length() > 0) {
					ids.add((int) Double.parseDouble(id.trim()));
				}
			}
		}
		return ids;
	}

	private static boolean overlaps(List<Integer> a, List<Integer> b) {
		for (Integer id : b) {
			if (a.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/** SQLite LIKE pattern to a regex: % any run, _ any one character, the rest literal. */
	private static String likeRegex(String like) {
		StringBuilder regex = new StringBuilder();
		for (char c : like.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return regex.toString();
	}

	/**
	 * The parameters from the query string, an application/x-www-form-urlencoded body or a JSON
	 * object body, later ones winning; a JSON object text in "json" adds its keys too.
	 */
	private static Map<String, Object> readParams(HttpExchange exchange) throws IOException, JSONException {
		Map<String, Object> params = new HashMap<String, Object>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
		if (body.startsWith("{")) {
			mergeJson(new JSONObject(body), params);
		} else {
			parseForm(body, params);
		}
		Object json = params.get("json");
		if (json instanceof String && ((String) json).trim().startsWith("{")) {
			mergeJson(new JSONObject((String) json), params);
		}
		return params;
	}

	private static void parseForm(String form, Map<String, Object> params) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void mergeJson(JSONObject json, Map<String, Object> params) throws JSONException {
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			params.put(key, json.get(key));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 64x64 PNG of one colour, taken from the name's hash. */
	private static byte[] png(String name) throws IOException {
		int hash = name.hashCode();
		byte[] rgb = { (byte) (64 + (hash & 0x7f)), (byte) (64 + ((hash >> 8) & 0x7f)), (byte) (64 + ((hash >> 16) & 0x7f)) };
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < 64; y++) {
			deflater.write(0);
			for (int x = 0; x < 64; x++) {
				deflater.write(rgb);
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(64);
		ihdr.writeInt(64);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
