/*
 * Loads up to three products attached to one dashboard cell through the dashboard_vs_product link
 * table. Each row carries an "image" column taken from product_image.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class ProductList extends AbsAsyncCursorEntry{

    public int dashboardId;

    public ProductList(int dashboardId){
        this.dashboardId = dashboardId;
    }
    @Override
    protected final TableQuery buildQuery() {
        TableQuery query = new TableQuery("product", "product", Global.getDb());
        query.join("dashboard_vs_product", "dvp", "", new Condition("product.id", "dvp.product_id"));
        query.join("dashboard", "dashboard", "LEFT", new Condition("dashboard.id", "dvp.dashboard_id"));
        // The cell is picked by its id on the joined dashboard table, so only products linked to
        // that id remain.
        query.addCondition(new Condition("dashboard.id", dashboardId));
        query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
        // Grouping by product.id collapses the extra rows that several images per product would
        // create. The limit of 3 therefore counts products, not image rows.
        query.groupBy("product.id");
        query.distinct();
        query.setLimit(3);
        query.select(new String[] {
                "product.*", "product_image.product_image AS image"
        });
        return query;
    }
}
