package ds.framework.v4.io;

import ds.framework.v4.common.Files;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call to the base url with named parameters, answered by a JSON object.<br>
 * Parameters of kind 0 go into the url's query string, parameters of kind 1 into a form encoded
 * POST body; without any of kind 1 the call is a GET. Values are sent as text (a JSONArray or
 * JSONObject as its JSON text, null as empty).<br>
 * Failures (connection, an HTTP status other than 2xx, a reply that is not a JSON object) throw
 * IllegalStateException.
 */
public class HttpRequest {

	private String baseUrl;

	private final LinkedHashMap<String, Object> queryParams = new LinkedHashMap<String, Object>();

	private final LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	private String body;

	private HttpURLConnection connection;

	private String reply;

	private JSONObject response;

	public void setBaseUrl(String url) {
		baseUrl = url;
	}

	/**
	 * Adding a name again replaces its value.
	 */
	public void addParam(String name, Object value, int kind) {
		(kind == 1 ? bodyParams : queryParams).put(name, value);
	}

	public void setFormat(String format) {
		addParam("format", format, 0);
	}

	/**
	 * Starts a new query: the reply of an earlier one is dropped, the parameters are kept.
	 */
	public void startQuery() {
		body = null;
		connection = null;
		reply = null;
		response = null;
	}

	/**
	 * Builds the POST body from the parameters of kind 1 added so far.
	 */
	public void prepare() {
		body = encode(bodyParams);
	}

	/**
	 * Sends the call and checks the HTTP status. Prepares the body first unless prepare() ran.
	 */
	public void send() {
		if (body == null)
			prepare();
		try {
			String query = encode(queryParams);
			connection = (HttpURLConnection) new URL(baseUrl + (baseUrl.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
			if (body.length() > 0) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				connection.disconnect();
				throw new IllegalStateException("HTTP " + status + " from " + baseUrl);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the whole reply and closes the connection.
	 */
	public void finish() {
		try {
			reply = new String(Files.readAll(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The reply as a JSON object. Reads the reply first unless finish() ran.
	 */
	public JSONObject getResponse() {
		if (response == null) {
			if (reply == null)
				finish();
			try {
				response = new JSONObject(reply);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return response;
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
				if (param.getValue() != null)
					sb.append(URLEncoder.encode(param.getValue().toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
