/*
 * Declares the link table pairing products with attributes, which Product joins to find a
 * product's attributes.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableProductVSAttribute extends Table
{
	public TableProductVSAttribute()
	{
		super("product_vs_attribute",
				true,
				new Column("attribute_id", 1025),
				new Column("product_id", 1025));
	}
}
