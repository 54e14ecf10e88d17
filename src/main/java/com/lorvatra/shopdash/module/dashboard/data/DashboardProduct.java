/*
 * Loads the product that one dashboard cell points to through its product_id. The row includes
 * product_image.product_image exposed as the column "image".
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class DashboardProduct extends AbsAsyncCursorEntry {

    public int dashboardId;
    public DashboardProduct(int dashboardId){
        this.dashboardId = dashboardId;
    }

    @Override
    protected final TableQuery buildQuery() {
        TableQuery query = new TableQuery("product", "product", Global.getDb());
        query.join("dashboard", "dashboard", "LEFT", new Condition("dashboard.product_id", "product.id"));
        // Filtering on the left-joined dashboard table keeps only the product referenced by the
        // dashboard row with this id.
        query.addCondition(new Condition("dashboard.id", dashboardId));
        query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
        query.distinct();
        // A product with several images would give one row per image. Distinct and a limit of 1
        // leave a single row.
        query.setLimit(1);
        query.select(new String[] {
                "product.*", "product_image.product_image AS image"
        });
        return query;
    }
}
