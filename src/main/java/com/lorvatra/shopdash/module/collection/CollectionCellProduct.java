/*
 * A product cell for collection screens whose loader is a CollectionProduct built from the cell's
 * order.
 */
package com.lorvatra.shopdash.module.collection;

import com.lorvatra.shopdash.AbsCellProduct;
import com.lorvatra.shopdash.module.collection.data.CollectionProduct;

import ds.framework.v4.data.AbsAsyncData;

import org.json.JSONObject;

public class CollectionCellProduct extends AbsCellProduct {
    public CollectionCellProduct(JSONObject definition, int productId) {
        super(definition, productId);
    }

    @Override
    public final AbsAsyncData createLoader() {
        // The loader is created on the first call and reused afterwards, so every call returns the
        // same instance.
        if (this.entry == null) {
            this.entry = new CollectionProduct(this.order);
        }
        return this.entry;
    }
}
