/*
 * Declares the local groupp table with id, name and priority columns, the table GroupsDownloader
 * fills.
 */
package com.lorvatra.shopdash.module.group.data;

import ds.framework.v4.db.Table;

public class TableGroup extends Table {
	public TableGroup() {
		super("groupp", true,
				new Table.Column("id", 5121),
				new Table.Column("name", 514),
				new Table.Column("priority", 513)
		);
	}
}
