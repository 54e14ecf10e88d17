/*
 * Declares the attribute_value table; attribute_id ties each value to an attribute, and priority
 * sets the value order in Product's query.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableAttributeValue extends Table
{
	public TableAttributeValue()
	{
		super("attribute_value",
				true,
				new Column("id", 5121),
				new Column("name", 514),
				new Column("priority", 513),
				new Column("attribute_id", 513));
	}
}
