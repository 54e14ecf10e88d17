/*
 * Builds the query for the top-level cells of one screen. It reads dashboard rows whose screen_id
 * matches and whose dashboard_id is null, ordered by priority and capped at 12 rows.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class CellsData extends AbsAsyncCursorEntry {

    /**
     * Stays -1 with the no-argument constructor. CellsDownloader stores home-screen rows under
     * screen_id -1, so this default selects the home cells.
     */
    private Integer screenId = -1;

    public CellsData(){

    }

    public CellsData(int screenId) {

        this.screenId = screenId;
    }

    @Override
    protected final TableQuery buildQuery() {

        TableQuery query = new TableQuery("dashboard","dashboard", Global.getDb());
        query.addCondition(new Condition("dashboard.screen_id", "IS", screenId.intValue()));
        query.addCondition(new Condition("dashboard.dashboard_id", "IS", null));
        query.orderBy("priority", false);
        query.select(new String[]{"*"});
        query.setLimit(12);

        return query;
    }
}
