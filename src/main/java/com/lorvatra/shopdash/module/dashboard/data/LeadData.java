/*
 * Loads the child cells of one dashboard entry: every dashboard row whose dashboard_id equals the
 * given id, ordered by priority, with no row limit.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class LeadData extends AbsAsyncCursorEntry {

    public int dashboardId;
    public LeadData(int dashboardId){
        this.dashboardId = dashboardId;
    }

    @Override
    protected final TableQuery buildQuery() {

        TableQuery query = new TableQuery("dashboard","dashboard", Global.getDb());
        // Top-level cells have a null dashboard_id, as CellsData queries them, so they never match
        // here.
        query.addCondition(new Condition("dashboard.dashboard_id", dashboardId));
        query.select(new String[]{"*"});
        query.orderBy("priority", false);

        return query;
    }
}
