/*
 * Uploads the logged-in user's locally stored favorite product ids and imports the products the
 * server returns. It reuses GridDownloader's paging state but reads only index 0 of limits and
 * offsets. init must therefore run first, with at least one limit. createRequest gathers the ids
 * from the local product table joined with favorites. needsDownload sends them with a limit and
 * offset and advances or closes offsets[0].
 */
package com.lorvatra.shopdash.module.product.grid;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ProductModule;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.TableQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteDownloader extends GridDownloader
{
	private int favoritePageSize;
	
	
	public FavoriteDownloader( int pagesize )
	{
		favoritePageSize = pagesize;
	}
	
	
	@Override
	protected final Request createRequest( Context context )
	{
		Request request = new Request(context,"user.favorites.put");

		UserModule user_module = (UserModule) ModuleManager.getModule(context,"user");
		User current_user = user_module.getUser(context);
		
		// A user who is not logged in gets a request with no user_id or favorites params; only the
		// limit, offset and format added by needsDownload are sent.
		if( current_user.isLoggedIn() )
		{
			Db db = Global.getDb();
			TableQuery query = new TableQuery("product","product",db);
			
			ModuleManager.getModule(context,"favorite");
			Favorite.joinFavoriteQuery(ModuleManager.getConfig(context).getAppId(),"product",query,"product");
			
			query.addCondition(new Condition("favorite.entity_id",2,0));
			// The local id list is capped at the same number of rows one download page covers, for
			// example 2 × 10 = 20 ids when limits[0] is 2 and the page size is 10.
			query.setLimit(limits[0] * favoritePageSize);
			query.groupBy("product.id");
			query.prepare();
			query.select(new String[] { "product.id" });
			
			JSONArray favs = new JSONArray();
			Cursor cursor = null;
			
			try
			{
				cursor = query.execute();
				
				if( cursor.moveToFirst() )
				{
					do
					{
						favs.put(cursor.getInt(0));
					}
					while( cursor.moveToNext() );
				}
				
				cursor.close();
			}
			catch( Throwable e )
			{
				// The cursor is closed here only when the query or iteration threw before the
				// normal close. Otherwise favs is sent with whatever ids were read.
				if( cursor != null && !cursor.isClosed() )
					cursor.close();
			}
			
			request.addParam("user_id",current_user.userId,1);
			request.addParam("favorites",favs,1);
		}
		
		return request;
	}
	
	
	@Override
	public final boolean needsDownload()
	{
		boolean success = false;
		
		try
		{
			Context c = Global.getContext();
			ProductModule product_module = (ProductModule) ModuleManager.getModule(c,"product");
			JSONObject aliases = product_module.getJSONObject("product_subentry_table_aliases");
			TheDb db = (TheDb) Global.getDb();
			
			Request request = createRequest(c);
			// Uses pageSize from init, not favoritePageSize from the constructor.
			request.addParam("limit",pageSize * limits[0],1);
			request.addParam("offset",offsets[0],1);
			request.setFormat("json");
			request.send();
			request.finish();
			
			JSONObject json = request.getResponse();
			JSONToDb json_to_db = new JSONToDb(db);
			
			JSONArray json_products = json.getJSONArray("data");
			int entity_count = json_products.length();
			
			// A short page marks the end. With pageSize 10 and limits[0] 2, a reply of 14 rows
			// sets offsets[0] to -1. A reply of 20 rows moves it from 0 to 20.
			if( entity_count < (pageSize * limits[0]) )
			{
				// No more products
				offsets[0] = -1;
			}
			else
				offsets[0] += entity_count;
			
			json_to_db.importArray(json_products,"product",aliases);
			
			success = true;
		}
		catch( Throwable e )
		{
			// Any failure, including a missing "data" array, leaves offsets[0] unchanged and makes
			// the call report false.
			Debug.printStackTrace(e);
		}
		
		return success;
	}
}
