/*
 * Declares the "shop_vs_group" table, which links shop ids to group ids.
 */
package com.lorvatra.shopdash.module.shop.data;

import ds.framework.v4.db.Table;

public class TableShopVSGroup extends Table
{
	public TableShopVSGroup()
	{
		super("shop_vs_group", true,
				new Column("shop_id", 1025),
				new Column("group_id", 1025)
				);
	}
}
