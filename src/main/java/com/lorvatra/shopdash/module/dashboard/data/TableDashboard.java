/*
 * Declares the local dashboard table that CellsDownloader fills and the dashboard queries read.
 * screen_id and dashboard_id tie each row to a screen or a parent cell, and product_id ties it to
 * a product.
 */
package com.lorvatra.shopdash.module.dashboard.data;

import ds.framework.v4.db.Table;

public class TableDashboard extends Table {
    public TableDashboard() {
        super("dashboard", true, new Table.Column[]{new Table.Column("id", 5121), new Table.Column("screen_id", 1537), new Table.Column("dashboard_id", 1537), new Table.Column("name", 514), new Table.Column("image_url", 514), new Table.Column("size", 513), new Table.Column("type", 513), new Table.Column("target", 513), new Table.Column("target_id", 513), new Table.Column("target_data", 514), new Table.Column("priority", 513), new Table.Column("product_id", 513)});
    }
}
