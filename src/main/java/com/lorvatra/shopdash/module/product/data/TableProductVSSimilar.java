/*
 * Declares the link table that ProductRelatedList reads when its relation name is "similar", keyed
 * by product_id and similar_id.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableProductVSSimilar extends Table
{
	public TableProductVSSimilar()
	{
		super("product_vs_similar",
				true,
				new Column("similar_id", 1025),
				new Column("product_id", 1025));
	}
}
