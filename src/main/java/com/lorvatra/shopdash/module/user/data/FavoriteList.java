/*
 * Lists the products marked as favorites, after first pushing the local favorites to the server.
 * Each cursor load calls syncFavorites, which collects the locally favorited product ids and sends
 * them to user.favorites.put. When retrieve is true, it also imports the returned product data.
 * Only then does the superclass run the query from createQuery, which joins products to their
 * images and to the favorite data. Sync failures are logged and swallowed, so the list still loads
 * from whatever is stored locally.
 */
package com.lorvatra.shopdash.module.user.data;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.Db;
import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ProductModule;
import com.lorvatra.shopdash.module.UserModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;
import ds.framework.v4.data.CursorList;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteList extends CursorList {

    @Override
    protected final Cursor loadCursor(Thread thread) {
        // Sync runs on the loading thread and completes before the cursor is opened, so products
        // imported here appear in this same load.
        syncFavorites(true);
        return super.loadCursor(thread);
    }

    /**
     * Does nothing unless a context, a database and a logged-in user are all present. retrieve
     * only decides whether the response data is imported; the request is sent either way.
     */
    public static void syncFavorites(boolean retrieve) {
        try {
            Context context = Global.getContext();
            if (context != null) {
                Db db = (Db) Global.getDb();
                if (db != null) {
                    User user = ((UserModule) ModuleManager.getModule(context, "user")).getUser(context);
                    int origin;
                    if (user.isLoggedIn()) {
                        origin = ModuleManager.getConfig(context).getAppId();
                        ModuleManager.getModule(context, "favorite");
                        JSONArray jsonArray = new JSONArray();
                        TableQuery tableQuery = Favorite.buildFavoriteQuery(origin, "product", db);
                        Cursor cursor = null;
                        try {
                            cursor = tableQuery.execute();

                            // loop through each
                            if (cursor.moveToFirst()) {
                                do {
                                    // Column 0 of the favorite query is read as the product id.
                                    jsonArray.put(cursor.getInt(0));
                                } while (cursor.moveToNext());
                            }
                        } catch (Throwable th) {
                            // A read error is logged but not rethrown, so the ids gathered so far
                            // are still sent below.
                            Debug.printStackTrace(th);
                        } finally {
                            // if cursor is open and not closed, then close cursor
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                        Request request = new Request(context, "user.favorites.put");
                        JSONObject subEntryTables = ((ProductModule) ModuleManager.getModule(context, "product")).getJSONObject("product_subentry_table_aliases");
                        request.addParam("user_id", user.userId, 1);
                        request.addParam("favorites", jsonArray, 1);
                        request.setFormat("json");
                        request.prepare();
                        request.send();
                        JSONArray data = request.getResponse().getJSONArray("data");
                        if (retrieve) {
                            JSONToDb jsonToDb = new JSONToDb(db);
                            jsonToDb.importArray(data, "product", subEntryTables);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Debug.printStackTrace(th);
        }
    }

    @Override
    protected final TableQuery createQuery() {
        Context context = Global.getContext();
        TableQuery tableQuery = new TableQuery("product", "product", Global.getDb());
        // The LEFT join keeps products that have no image row; their image column is null.
        tableQuery.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
        tableQuery.select(new String[]{"product.*", "product_image.product_image AS image"});
        ModuleManager.getModule(context, "favorite");
        Favorite.joinFavoriteQuery(ModuleManager.getConfig(context).getAppId(), "product", tableQuery, "product");
        tableQuery.addCondition(new Condition("is_favorite", 2, 0));
        // Grouping by product id keeps a product with several image rows to a single list entry.
        tableQuery.groupBy("product.id");
        tableQuery.prepare();
        return tableQuery;
    }
}
