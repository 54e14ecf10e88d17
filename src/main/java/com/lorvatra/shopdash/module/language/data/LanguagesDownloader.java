/*
 * Replaces the local language table with the rows from the server's mobile.language.get call.
 * needsDownload performs the request and import and returns true only if both finish; with no
 * context, or on any Throwable, which is logged, it returns false.
 */
package com.lorvatra.shopdash.module.language.data;

import android.content.Context;

import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class LanguagesDownloader extends ShopdashDownloadable {
	public LanguagesDownloader() {
		super(false);
	}

	@Override
	public final boolean needsDownload() {
		Context ctx = Global.getContext();
		if (ctx == null)
			return false;

		try {
			TheDb db = (TheDb) Global.getDb();

			Request req = new Request(ctx, "mobile.language.get");
			req.addParam("limit", Integer.valueOf(99999), 1);
			req.send();

			JSONObject res = req.getResponse();
			JSONToDb importer = new JSONToDb(db);
			// Clearing comes after the response is read, so a failed request leaves the old rows
			// in place.
			importer.clearTables("language");
			importer.importArray(res.getJSONArray("data"), "language", null);

		} catch (Throwable t) {
			Debug.printStackTrace(t);
			return false;
		}
		return true;
	}
}
