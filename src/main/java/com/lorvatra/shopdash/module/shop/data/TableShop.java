/*
 * Declares the "shop" table; its column names match the keys Shop's constructor reads, so a
 * renamed column must be renamed in both places.
 */
package com.lorvatra.shopdash.module.shop.data;

import ds.framework.v4.db.Table;

public class TableShop extends Table
{
	public TableShop()
	{
		super("shop", true,
				new Column("id", 5121),
				new Column("name", 514),
				new Column("description", 514),
				new Column("checkout_url", 514),
				new Column("official_url", 514),
				new Column("views", 513),
				new Column("priority", 513),
				new Column("currency", 514),
				new Column("logo_url", 514),
				new Column("cover_url", 514),
				new Column("email", 514),
				new Column("min_price", 528),
				new Column("max_price", 528)
				);
	}
}
