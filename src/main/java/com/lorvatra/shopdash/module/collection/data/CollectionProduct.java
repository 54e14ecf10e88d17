/*
 * Loads the single product row with the given id, plus an image column taken from product_image.
 * productId is read when buildQuery runs, so changing it before a query is built changes which
 * product loads.
 */
package com.lorvatra.shopdash.module.collection.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class CollectionProduct extends AbsAsyncCursorEntry
{
     public int productId;

     public CollectionProduct(int productId)
     {
          this.productId = productId;
     }

     @Override
     protected final TableQuery buildQuery()
     {
          TableQuery query = new TableQuery("product", "product", Global.getDb());
          query.addCondition(new Condition("product.id", productId));
          // The LEFT join still returns a product that has no image, with image null, and
          // setLimit(1) keeps one row when there are several.
          query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
          query.clearColumns();
          query.setLimit(1);
          query.select(new String[] { "product.*", "product_image.product_image AS image" });
          return query;
     }

}
