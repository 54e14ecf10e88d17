/*
 * Fetches one screen's items with the "screen.get" request and imports them into the local
 * dashboard table. Each item is stamped with the screen id, so CellsData can later select it.
 * needsDownload does the whole request and import synchronously on the calling thread. It returns
 * true on success; any Throwable is logged and turned into false.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.DashboardModule;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellsDownloader extends ShopdashDownloadable {

    private int screenId = -1;

    public CellsDownloader(boolean productsOnly, int screenId){
        super(productsOnly);
        this.screenId = screenId;
    }

    @Override
    protected final boolean needsDownload() {

        try {

            Context context = Global.getContext();
            DashboardModule module = (DashboardModule)ModuleManager.getModule(context,"dashboard");
            JSONObject aliases = module.getJSONObject("structure_subentry_table_aliases");

            TheDb db = (TheDb)Global.getDb();
            Request r = new Request(context, "screen.get");
            // -1 asks for the screen named "home"; any other value asks for that screen by id.
            if (screenId == -1) {
                r.addParam("name", "home", 0);
            } else {
                r.addParam("id", screenId, 0);
            }
            r.send();

            JSONObject data = r.getResponse().getJSONObject("data");
            JSONToDb importer = new JSONToDb(db);
            // Only the home download empties the dashboard table first. Downloads by id add their
            // rows to those already stored.
            if (screenId == -1) {
                importer.clearTables("dashboard");
            }

            JSONArray jsonArray = data.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Overwrites screen_id in every item with the id used for the request, -1 for
                // home, which is the value CellsData filters on.
                json.put("screen_id", screenId);
            }

            // Column names are mapped through the module's structure_subentry_table_aliases
            // setting before the rows are written.
            importer.importArray(jsonArray, "dashboard", aliases);

            return true;
        } catch (Throwable e) {

            Debug.printStackTrace(e);
            return false;
        }
    }
}
