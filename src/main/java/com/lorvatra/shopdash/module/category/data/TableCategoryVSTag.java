/*
 * Declares the category_vs_tag table, whose rows pair a category_id with a tag_id.
 */
package com.lorvatra.shopdash.module.category.data;

import ds.framework.v4.db.Table;

public class TableCategoryVSTag extends Table {
    public TableCategoryVSTag() {
        super("category_vs_tag", true, new Table.Column("category_id", 1025), new Table.Column("tag_id", 1025));
    }
}
