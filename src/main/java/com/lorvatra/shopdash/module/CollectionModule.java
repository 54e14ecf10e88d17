/*
 * Module named collection that adds no behaviour of its own beyond registering its collection and
 * collection item tables with the framework.
 */
package com.lorvatra.shopdash.module;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.collection.data.TableCollection;
import com.lorvatra.shopdash.module.collection.data.TableCollectionItem;

import ds.framework.v4.db.Table;

public class CollectionModule extends Module {

    public CollectionModule() {
        super("collection");
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{
                new TableCollection(),
                new TableCollectionItem()
        };
    }
}
