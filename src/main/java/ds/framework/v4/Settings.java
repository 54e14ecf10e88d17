/*
 * Holds one in-memory map of settings, filled lazily from the private "settings"
 * SharedPreferences, and each saving put rewrites the whole store from that map. Every public
 * method is synchronized on the class, and the private helpers run only inside them, so the map is
 * read and changed under one lock.
 */
package ds.framework.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ds.framework.v4.common.Common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Application settings, kept in memory and stored in SharedPreferences. A put with save false
 * stays in memory until a later put saves.
 */
public class Settings {
	private static final String LANGUAGE = "framework_language";

	/**
	 * Null until the first load; every put stores an Integer or a String.
	 */
	private static HashMap<String, Object> values;

	/**
	 * (Re)reads the stored settings; changes not saved yet are dropped.
	 */
	public static synchronized void load(Context context) {
		// A copy, so in-memory changes do not alter the map that getAll returned.
		values = new HashMap<String, Object>(getPreferences(context).getAll());
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private static Object get(Context context, String key) {
		if (values == null)
			load(context);
		return values.get(key);
	}

	private static void put(Context context, String key, Object value, boolean save) {
		if (values == null)
			load(context);
		// A null value removes the key, which is how remove works.
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
		if (!save)
			return;

		// The editor is cleared and refilled from the whole map, so unsaved puts are stored too
		// and keys removed in memory vanish from storage.
		SharedPreferences.Editor editor = getPreferences(context).edit().clear();
		for (Map.Entry<String, Object> entry : values.entrySet())
			if (entry.getValue() instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) entry.getValue());
			else
				editor.putString(entry.getKey(), (String) entry.getValue());
		// apply writes to disk asynchronously; the in-memory map is already current.
		editor.apply();
	}

	public static synchronized String getString(Context context, String key, String defaultValue) {
		Object value = get(context, key);
		// A value of another type gives the default: after putInt(k, 5), getString(k, "x") returns
		// "x".
		return value instanceof String ? (String) value : defaultValue;
	}

	public static synchronized void putString(Context context, String key, String value, boolean save) {
		put(context, key, value, save);
	}

	public static synchronized int getInt(Context context, String key, int defaultValue) {
		Object value = get(context, key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public static synchronized void putInt(Context context, String key, int value) {
		put(context, key, value, true);
	}

	/**
	 * Returns null when nothing is stored under key.
	 */
	public static synchronized Object getObject(Context context, String key) {
		String value = getString(context, key, null);
		return value == null ? null : Common.deserialize(Base64.decode(value, Base64.DEFAULT));
	}

	public static synchronized void putObject(Context context, String key, Serializable value) {
		put(context, key, Base64.encodeToString(Common.serialize(value), Base64.DEFAULT), true);
	}

	public static synchronized void remove(Context context, String key) {
		put(context, key, null, true);
	}

	/**
	 * The chosen language, else the device's.
	 */
	public static synchronized String getLanguage() {
		// Does not load; before the first load it falls back to the device language.
		Object language = values == null ? null : values.get(LANGUAGE);
		return language instanceof String ? (String) language : Locale.getDefault().getLanguage();
	}

	public static synchronized void setLanguage(Context context, String language) {
		put(context, LANGUAGE, language, true);
	}

	/**
	 * The chosen language with the device's country.
	 */
	public static synchronized Locale getLocale() {
		// For example, language "de" on a device set to en_US gives de_US.
		return new Locale(getLanguage(), Locale.getDefault().getCountry());
	}
}
