/*
 * Downloads all categories and rebuilds the local category table from them inside needsDownload,
 * then has the category module reload its categories from the database. The database writes and
 * each reload run while holding the Module class lock. needsDownload returns true only when both
 * the request and the import succeed.
 */
package com.lorvatra.shopdash.module.category.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.CategoryModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONObject;

public class CategoriesDownloader extends ShopdashDownloadable {
    public CategoriesDownloader() {
        super(false);
    }

    @Override
    public final boolean needsDownload() {
        Context ctx = Global.getContext();
        // Without a context nothing is requested and the module is not reloaded.
        if (ctx == null) {
            return false;
        }
        CategoryModule module = (CategoryModule) ModuleManager.getModule(ctx, "category");
        try {
            JSONObject aliases = module.getJSONObject("category_subentry_table_aliases");
            TheDb db = (TheDb) Global.getDb();
            Request request = new Request(ctx, "category.get");
            // A limit of 99999 asks for the whole list in one request.
            request.addParam("limit", Integer.valueOf(99999), 1);
            request.send();
            JSONObject json = request.getResponse();
            synchronized (Module.class) {
                JSONToDb j2db = new JSONToDb(db);
                // Old rows are cleared before the import, so the table ends up holding only the
                // latest response.
                j2db.clearTables("category");
                j2db.importArray(json.getJSONArray("data"), "category", aliases);
            }
        } catch (Throwable t) {
            Debug.printStackTrace(t);
            // Any failure, from the request through the import, still reloads the module so it
            // matches what the table holds, and the method reports false.
            synchronized (Module.class) {
                module.loadCategories();
                return false;
            }
        }
        synchronized (Module.class) {
            module.loadCategories();
            return true;
        }
    }
}
