/*
 * Declares the self_favorite table with its entity_id, app_id and type columns for the framework
 * database layer.
 */
package com.mivevel.framework.module.favorite;

import ds.framework.v4.db.Table;

public class TableFavorites extends Table {

    public TableFavorites() {
        super("self_favorite", false,
                new Table.Column("entity_id", 1025),
                new Table.Column("app_id", 1),
                new Table.Column("type", 2)
        );
    }

}
