/*
 * For a logged-in user, requests up to limit favorite products from the user.favorites.get
 * service, starting at offset 0. It imports the returned product records into the local database,
 * then marks each returned id as a product favorite under the app id, all in one transaction.
 * needsDownload reports true only when this whole sequence finishes. A missing context or a
 * logged-out user gives false, and any throwable along the way is logged and also gives false.
 */
package com.lorvatra.shopdash.module.user.data;

import android.content.Context;

import com.mivevel.framework.Db;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ProductModule;
import com.lorvatra.shopdash.module.UserModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteDownloader extends ShopdashDownloadable {
    /**
     * Page size sent as the limit parameter; because the offset is fixed at 0, only the first
     * limit favorites are fetched.
     */
    private int limit;

    public FavoriteDownloader(int limit) {
        super("favorite_downloader");
        this.limit = limit;
    }

    @Override
    protected final boolean needsDownload() {
        try {
            Context context = Global.getContext();

            if (context == null) {
                return false;
            }

            Db db = (TheDb) Global.getDb();
            Request request = new Request(context, "user.favorites.get");
            User user = ((UserModule) ModuleManager.getModule(context, "user")).getUser(context);

            if (user.isLoggedIn()) {
                Favorite favorite;
                int origin;
                // Alias map read from the product module's settings, handed to importArray
                // together with the product rows.
                JSONObject subEntryTables = ((ProductModule) ModuleManager.getModule(context, "product")).getJSONObject("product_subentry_table_aliases");
                request.addParam("user_id", user.userId, 1);
                request.addParam("limit", Integer.valueOf(this.limit), 1);
                request.addParam("offset", Integer.valueOf(0), 1);
                request.setFormat("json");
                request.prepare();
                request.send();
                JSONArray data = request.getResponse().getJSONArray("data");
                JSONToDb jsonToDb = new JSONToDb(db);
                jsonToDb.importArray(data, "product", subEntryTables);
                origin = ModuleManager.getConfig(context).getAppId();
                favorite = (Favorite) ModuleManager.getModule(context, "favorite");
                try {
                    db.beginTransaction();

                    // Walks the array from its last entry to its first, and only the final call,
                    // for index 0, passes true as the last argument. With three entries the calls
                    // run for 2, 1 and 0, and only the third gets true.
                    for (int i = data.length() - 1; i >= 0; --i) {
                        favorite.applyFavorite(context, db, origin, "product", data.getJSONObject(i).getInt("id"), true, true, i == 0);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    // Runs even when a call throws, so the transaction is always ended, unmarked
                    // as successful in that case; the exception then reaches the outer catch and
                    // the method returns false.
                    db.endTransaction();
                }

                return true;
            }
        }
        catch (Throwable th) {
            Debug.printStackTrace(th);
            return false;
        }

        return false;
    }
}
