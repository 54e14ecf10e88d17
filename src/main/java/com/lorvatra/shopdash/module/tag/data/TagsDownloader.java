/*
 * Refreshes the local tag table from the server and then reloads the tag module. needsDownload
 * sends a "tag.get" request, then, holding the lock on Module.class, clears the "tag" table and
 * imports the response's "data" array. On any failure it still reloads tags from whatever the
 * database holds and returns false.
 */
package com.lorvatra.shopdash.module.tag.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.TagModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class TagsDownloader extends ShopdashDownloadable {

	public TagsDownloader()
	{
		super(false);
	}
	
	@Override
	public final boolean needsDownload()
	{
		Context ctx =  Global.getContext();
		if(ctx == null)
		{
			// Without an application context nothing is fetched and the module is not reloaded.
			return false;
		}
		
		TagModule module = (TagModule) ModuleManager.getModule(ctx, "tag");
		
		try
		{
			JSONObject subentryTableAliases = module.getJSONObject("tag_subentry_table_aliases");
			
			TheDb db = (TheDb) Global.getDb();
			
			
			Request req = new Request(ctx, "tag.get");
			req.addParam("limit",
					Integer.valueOf(99999),
					1);
			req.send();
			
			
			JSONObject response = req.getResponse();
			
			// Clearing and importing happen under one lock, so code holding the same lock never
			// sees the table half filled.
			synchronized (Module.class)
			{
				JSONToDb jsonToDb = new JSONToDb(db);
				
				jsonToDb.clearTables("tag");
				
				jsonToDb.importArray(response.getJSONArray("data"), "tag", subentryTableAliases);					
			}
		}
		catch(Throwable e)
		{
			Debug.printStackTrace(e);
			synchronized (Module.class)
			{
				module.loadTags();
			}
			
			return false;
		}
		
		synchronized (Module.class)
		{
			module.loadTags();
		}
		return true;
	}

}
