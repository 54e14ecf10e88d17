/*
 * Lists the stored image values of one product, ordered by their position column, as a cursor list
 * built from a single query.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.CursorList;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class ProductImages extends CursorList
{
	private int productId;

	public ProductImages(int productId)
	{
		this.productId = productId;
	}

	@Override
	protected TableQuery createQuery()
	{
		TableQuery query = new TableQuery("product_image", "image", Global.getDb());
		query.addCondition(new Condition("image.product_id", productId));
		// Duplicate image values for the product appear only once.
		query.distinct();
		query.orderBy("position");
		query.select("image.product_image");

		return query;
	}
}
