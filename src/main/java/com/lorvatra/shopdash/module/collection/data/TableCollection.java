/*
 * Declares the local collection table with id, name, image_url, description and priority columns,
 * which CollectionDownloader fills and CollectionList reads.
 */
package com.lorvatra.shopdash.module.collection.data;

import ds.framework.v4.db.Table;

public class TableCollection extends Table
{
     public TableCollection()
     {
          super("collection",
               true,
               new Table.Column("id", 5121),
               new Table.Column("name", 514), //name
               new Table.Column("image_url", 514),
               new Table.Column("description", 514),
               new Table.Column("priority", 513) //priority
          );
     }
}
