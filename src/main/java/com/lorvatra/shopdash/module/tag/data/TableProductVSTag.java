/*
 * Declares the "product_vs_tag" table, which links product ids to tag ids.
 */
package com.lorvatra.shopdash.module.tag.data;

import ds.framework.v4.db.Table;

public class TableProductVSTag extends Table
{
	public TableProductVSTag() 
	{
		super("product_vs_tag", true,
				new Column("product_id", 1025),
				new Column("tag_id", 1025)
				);
	}
}
