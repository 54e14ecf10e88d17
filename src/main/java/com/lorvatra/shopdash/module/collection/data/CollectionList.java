/*
 * Cursor list over every row of the local collection table, sorted by its priority column and
 * selecting all collection columns.
 */
package com.lorvatra.shopdash.module.collection.data;

import ds.framework.v4.Global;
import ds.framework.v4.data.CursorList;
import ds.framework.v4.db.TableQuery;

public class CollectionList extends CursorList
{

     @Override
     protected final TableQuery createQuery()
     {
          TableQuery query = new TableQuery("collection", "collection", Global.getDb());
          query.orderBy("priority", false);
          query.select(new String[] { "collection.*" });
          return query;
     }
}
