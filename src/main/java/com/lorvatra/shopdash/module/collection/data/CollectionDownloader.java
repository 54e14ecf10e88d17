/*
 * Rebuilds the local collection table from the server. needsDownload sends a collection.get
 * request, empties the collection table, then imports the response's data array into it. Any
 * exception along the way is printed and turns into false, so true means the import finished.
 */
package com.lorvatra.shopdash.module.collection.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class CollectionDownloader extends ShopdashDownloadable
{

     public CollectionDownloader(boolean downloaded)
     {
          super(downloaded);
     }

     @Override
     protected final boolean needsDownload()
     {
          try
          {
               Context context = Global.getContext();
               ModuleManager.getModule(context, "collection");
               JSONObject responseRoot = new JSONObject();

               TheDb db = (TheDb) Global.getDb();
               Request request = new Request(context, "collection.get");
               // Asks for up to 99999 collections at once, so the whole list arrives in a single
               // response.
               request.addParam("limit", 99999, 1);
               request.send();
               JSONObject response = request.getResponse();
               JSONToDb importer = new JSONToDb(db);
               // The table is cleared only after the response has arrived, so a request that
               // throws leaves the previous rows in place.
               importer.clearTables("collection");
               importer.importArray(response.getJSONArray("data"), "collection", responseRoot);
               return true;
          }
          catch (Throwable e)
          {
               Debug.printStackTrace(e);
               return false;
          }
     }
}
