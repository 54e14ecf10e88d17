/*
 * Lists the products linked to one main product through a relation link table, one row per product
 * with one image, sorted on product priority.
 */
package com.lorvatra.shopdash.module.product.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.CursorList;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class ProductRelatedList extends CursorList
{
	private String relationName;	//similar, related
	private int productId;

	public ProductRelatedList(String relationName, int mainProductId)
	{
		this.relationName = relationName;
		productId = mainProductId;
	}

	@Override
	protected TableQuery createQuery()
	{
		TableQuery query = new TableQuery("product", "product", Global.getDb());
		query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
		// The relation name picks both the table and the column: "similar" joins
		// product_vs_similar on type.similar_id. The condition on type.product_id drops rows where
		// the LEFT join found no link, so only linked products remain.
		query.join("product_vs_" + relationName, "type", "LEFT", new Condition("product.id", "type." + relationName + "_id"));
		query.addCondition(new Condition("type.product_id", productId));
		// Grouping by product id collapses a product's several image rows into one.
		query.groupBy("product.id");
		query.orderBy("product.priority", false);
		query.distinct();
		query.select("product.*", "product_image.product_image AS image");

		return query;
	}
}
