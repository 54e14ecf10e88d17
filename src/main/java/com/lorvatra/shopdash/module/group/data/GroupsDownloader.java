/*
 * Refreshes the local groupp table from the server's group.get call, then has the group module
 * reload its groups. needsDownload does the whole download and import itself and returns true only
 * when the import finishes; any Throwable is logged, the module is still reloaded from whatever
 * the table holds, and false is returned.
 */
package com.lorvatra.shopdash.module.group.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.GroupModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class GroupsDownloader extends ShopdashDownloadable {
	public GroupsDownloader(boolean keepOld) {
		super(keepOld);
	}

	@Override
	public final boolean needsDownload() {
		Context ctx = Global.getContext();
		// Without an application context nothing is fetched and the module is not reloaded.
		if (ctx == null)
			return false;

		// Looked up before the try so loadGroups can run on both the success and failure paths.
		GroupModule module = (GroupModule) ModuleManager.getModule(ctx, "group");
		try {
			TheDb db = (TheDb) Global.getDb();

			Request req = new Request(ctx, "group.get");
			req.addParam("limit", Integer.valueOf(99999), 1);
			req.send();

			JSONObject res = req.getResponse();
			JSONToDb importer = new JSONToDb(db);
			// A failure in send or getResponse happens before this line, so the old rows stay.
			importer.clearTables("groupp");
			importer.importArray(res.getJSONArray("data"), "groupp", null);

		} catch (Throwable t) {
			Debug.printStackTrace(t);

			module.loadGroups();
			return false;
		}
		module.loadGroups();
		return true;
	}
}
