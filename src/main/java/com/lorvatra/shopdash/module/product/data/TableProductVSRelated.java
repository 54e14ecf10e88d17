/*
 * Declares the link table that ProductRelatedList reads when its relation name is "related", keyed
 * by product_id and related_id.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableProductVSRelated extends Table
{
	public TableProductVSRelated()
	{
		super("product_vs_related",
				true,
				new Column("related_id", 1025),
				new Column("product_id", 1025));
	}
}
