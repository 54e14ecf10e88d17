/*
 * Downloads one product by id and stores it locally. needsDownload sends a "product.get" request,
 * takes the data object from the response and imports it into the app database as a product, using
 * table aliases from the product module's config. It returns true only when every step completes;
 * any exception is logged and yields false.
 */
package com.lorvatra.shopdash.module.product.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ProductModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class ProductDownloader extends ShopdashDownloadable
{
	private int productId;

	public ProductDownloader(int productId, boolean refreshCursor)
	{
		super(refreshCursor);
		this.productId = productId;
	}

	@Override
	protected boolean needsDownload()
	{
		try
		{
			Context c = Global.getContext();
			final JSONObject aliases = ((ProductModule)ModuleManager
				.getModule(c, "product")).getJSONObject("product_subentry_table_aliases");
			TheDb db = (TheDb)Global.getDb();

			Request req = new Request(c, "product.get");
			req.addParam("id", productId, 0);
			req.send();
			// getJSONObject throws if the response has no data object, which leads to the false
			// return.
			final JSONObject data = req.getResponse().getJSONObject("data");

			//import
			JSONToDb importer = new JSONToDb(db);
			importer.importObject(data, "product", aliases);
		}
		catch(Throwable t)
		{
			Debug.printStackTrace(t);
			return false;
		}
		return true;
	}
}
