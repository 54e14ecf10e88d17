/*
 * Declares the "tag" table, whose column names match the keys Tag reads.
 */
package com.lorvatra.shopdash.module.tag.data;

import ds.framework.v4.db.Table;

public class TableTag extends Table
{
	public TableTag()
	{
		super("tag", true,
				new Column("id", 5121),
				new Column("name", 514),
				
				new Column("priority", 513)
				);
	}
}
