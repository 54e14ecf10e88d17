/*
 * A product cell on the cell_product layout. After the base sizing, its image view is stretched to
 * the full cell size. bind() attaches a click transport carrying the product id and hands the
 * entry's list data to ProductView, so entry must be set before bind runs.
 */
package com.lorvatra.shopdash;

import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.datatypes.Transport;

import org.json.JSONObject;

public abstract class AbsCellProduct extends AbsCell {

    protected AbsAsyncCursorEntry entry;

    public AbsCellProduct() {
        super();
    }

    public AbsCellProduct(JSONObject c, int order) {
        super(c, order, R.layout.cell_product);
    }

    @Override
    public final View createView(DSActivity activity, int leftPosition, ViewGroup parent) {

        // Returning the cached view early keeps the image sizing to a single run.
        if(view != null){
            return view;
        }

        super.createView(activity, leftPosition, parent);

        // width and height were just set by the base createView.
        ViewGroup.LayoutParams photoParams = view.findViewById(R.id.image).getLayoutParams();
        photoParams.width = width;
        photoParams.height = height;

        return view;
    }

    @Override
    public final void bind() {
        //add click
        this.template.bindValueTyped(0, new Transport("product_entry", entry.getInteger("id")), 100);
        ((ProductView)this.template.findView(0)).bindEntry(template, entry.getListEntry(), this.config, -1);
    }

}
