/*
 * Declares the local category table with id, name, image_url, description and priority columns,
 * the same names Category's cursor constructor reads.
 */
package com.lorvatra.shopdash.module.category.data;

import ds.framework.v4.db.Table;

public class TableCategory extends Table {
    public TableCategory() {
        super("category", true, new Table.Column("id", 5121), new Table.Column("name", 514), new Table.Column("image_url", 514), new Table.Column("description", 514), new Table.Column("priority", 513));
    }
}
