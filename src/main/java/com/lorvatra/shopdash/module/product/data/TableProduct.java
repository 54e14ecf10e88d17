/*
 * Declares the product table; Product and ProductRelatedList select all of its columns through
 * product.*, so columns added here appear in their rows too.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableProduct extends Table
{
	public TableProduct()
	{
		super("product",
				true,
				new Column("id", 5121),
				new Column("name", 514),
				new Column("description", 514),
				new Column("affiliate_url", 514),
				new Column("views", 513),
				new Column("status", 513),
				new Column("price_gross", 528),
				new Column("priority", 513),
				new Column("deal_price", 528),
				new Column("currency", 514),
				new Column("shop_id", 513),
				new Column("timestamp", 513));
	}
}
