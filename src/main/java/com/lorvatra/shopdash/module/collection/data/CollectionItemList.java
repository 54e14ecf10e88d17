/*
 * Builds the query that lists the products of one collection. Product rows are inner-joined to
 * collection_item on product_id and filtered by the constructor's collection id, with one
 * left-joined image and favorite data for the configured app id joined in.
 */
package com.lorvatra.shopdash.module.collection.data;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Favorite;

import ds.framework.v4.Global;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.TableQuery;

public class CollectionItemList extends AbsAsyncCursorEntry
{

     private int collectionId;

     public CollectionItemList(int collectionId)
     {
          this.collectionId = collectionId;
     }

     @Override
     protected final TableQuery buildQuery()
     {
          TableQuery query = new TableQuery("product", "product", Global.getDb());
          query.join("collection_item", "collection_item", "", new Condition("collection_item.product_id", "product.id"));
          query.join("product_image", "product_image", "LEFT", new Condition("product.id", "product_image.product_id"));
          // Rows sort first by the item's priority within the collection, and product.priority
          // only breaks ties.
          query.orderBy("collection_item.priority", false);
          query.orderBy("product.priority", false);
          query.addCondition(new Condition("collection_item.collection_id", collectionId));
          // A product with several product_image rows would otherwise appear once per image, and
          // grouping keeps one row per product.
          query.groupBy("product.id");
          query.clearColumns();
          query.select(new String[] { "product.*", "product_image.product_image AS image" });
          Context context = Global.getContext();
          ModuleManager.getModule(context, "favorite");
          Favorite.joinFavoriteQuery(ModuleManager.getConfig(context).getAppId(), "product", query, "product");
          return query;
     }

}
