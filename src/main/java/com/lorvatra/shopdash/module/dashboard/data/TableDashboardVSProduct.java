/*
 * Declares the link table that pairs dashboard ids with product ids. ProductList joins through it
 * to list a cell's products.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.db.Table;

public class TableDashboardVSProduct extends Table {

    public TableDashboardVSProduct() {
        super("dashboard_vs_product", true, new Column[]{
                new Column("dashboard_id", 1025),
                new Column("product_id", 1025)});
    }
}
