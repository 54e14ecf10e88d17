/*
 * Refreshes the local shop table from the server and then reloads the shop module. needsDownload
 * sends a "shop.get" request, then, holding the lock on Module.class, clears the "shop" table and
 * imports the response's "data" array. On any failure it still reloads shops from whatever the
 * database holds and returns false.
 */
package com.lorvatra.shopdash.module.shop.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ShopModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class ShopsDownloader extends ShopdashDownloadable
{
	public ShopsDownloader()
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
		
		ShopModule module = (ShopModule) ModuleManager.getModule(ctx, "shop");
		
		try
		{
			JSONObject subentryTableAliases = module.getJSONObject("shop_subentry_table_aliases");
			
			TheDb db = (TheDb) Global.getDb();
			
			Request req = new Request(ctx, "shop.get");
			req.addParam("limit",
					Integer.valueOf(99999),
					0);
			req.send();
			JSONObject response = req.getResponse();
			// Clearing and importing happen under one lock, so code holding the same lock never
			// sees the table half filled.
			synchronized (Module.class)
			{
				JSONToDb jsonToDb = new JSONToDb(db);
				
				jsonToDb.clearTables("shop");
				
				jsonToDb.importArray(response.getJSONArray("data"), "shop", subentryTableAliases);					
			}
		}
		catch(Throwable e)
		{
			Debug.printStackTrace(e);
			
			synchronized (Module.class)
			{
				module.loadShops();
			}
			
			return false;
		}
		
		synchronized (Module.class)
		{
			module.loadShops();
		}
		return true;
	}
}
