/*
 * Declares the attribute table schema; Product reads its id, name and required columns and sorts
 * on priority when loading a product's attributes.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableAttribute extends Table
{
	public TableAttribute()
	{
		super("attribute",
				true,
				new Column("id", 5121),
				new Column("name", 514),
				new Column("type", 514),
				new Column("required", 520),
				new Column("searchable", 520),
				new Column("priority", 513),
				new Column("attribute_value", 65536));
	}
}
