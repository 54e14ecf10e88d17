/*
 * Refreshes the items of the one collection whose id is given to the constructor. needsDownload
 * fetches that collection with collection.get, deletes its old collection_item rows and imports
 * the returned object with the aliases from the collection module's configuration. It returns true
 * when the import finishes, and false after printing the stack trace on any exception.
 */
package com.lorvatra.shopdash.module.collection.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.CollectionModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class CollectionItemDownloader extends ShopdashDownloadable
{
     private int collectionId;

     public CollectionItemDownloader(boolean downloaded, int collectionId)
     {
          super(downloaded);
          this.collectionId = collectionId;
     }

     @Override
     protected final boolean needsDownload()
     {
          try
          {
               Context context = Global.getContext();
               CollectionModule module = (CollectionModule) ModuleManager.getModule(context, "collection");
               JSONObject aliases = module.getJSONObject("collection_subentry_table_aliases");
               TheDb db = (TheDb) Global.getDb();
               Request request = new Request(context, "collection.get");
               request.addParam("id", collectionId, 1);
               request.send();
               JSONObject response = request.getResponse();
               // remove old collection items
               TheDb.delete("collection_item", "collection_item.collection_id=" + collectionId);
               JSONToDb importer = new JSONToDb(db);
               importer.importObject(response.getJSONObject("data"), "collection", aliases);

               return true;
          }
          catch (Throwable e)
          {
               Debug.printStackTrace(e);
               return false;
          }

     }

}
