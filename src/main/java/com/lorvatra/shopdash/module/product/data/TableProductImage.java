/*
 * Declares product_image rows that tie image values to a product_id; position sets their order in
 * ProductImages.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.db.Table;
import ds.framework.v4.db.Table.Column;

public class TableProductImage extends Table
{
	public TableProductImage()
	{
		super("product_image",
				true,
				new Column("product_id", 1025),
				new Column("product_image", 514),
				new Column("position", 513));
	}
}
