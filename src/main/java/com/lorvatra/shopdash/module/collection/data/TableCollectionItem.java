/*
 * Declares the collection_item table that links products to collections. CollectionItemDownloader
 * deletes by collection_id, and CollectionItemList filters on it.
 */
package com.lorvatra.shopdash.module.collection.data;

import ds.framework.v4.db.Table;

public class TableCollectionItem extends Table
{

     public TableCollectionItem()
     {
          super("collection_item",
               true,
               new Table.Column("id", 5121),
               new Table.Column("priority", 513), //priority
               new Table.Column("product_id", 513), //product_id
               new Table.Column("collection_id", 513) //collection_id
          );
     }
}
