/*
 * Lets the user choose one value for each required attribute of a product before adding it to the
 * cart. prepareData flattens the attributes into one row per value and seeds selectedAttributes
 * with each attribute's first value. AttributeAdapter renders those rows by reading the dialog's
 * lists directly. A click changes the chosen value in place, and the add-to-cart button passes the
 * live selection to ProductEntryActivity.
 */
package com.lorvatra.shopdash.module.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.cart.data.Cart;
import com.lorvatra.shopdash.module.product.data.Product;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.app.DSFragment;
import ds.framework.v4.widget.AbsTemplateAdapter;

import java.util.ArrayList;

public class SelectAttributeDialog extends DSFragment {
    /**
     * One entry per required attribute, in attribute order; each entry's value is changed in place
     * rather than replaced.
     */
    final ArrayList<Cart.SelectedAttribute> selectedAttributes = new ArrayList<>();
    Product product;
    /**
     * Flat row list read by AttributeAdapter through its dialog reference; it is rebuilt in each
     * prepareData call.
     */
    final ArrayList<AttributeRow> rows = new ArrayList<>();
    private AttributeAdapter adapter;

    public SelectAttributeDialog() {
        super(true);
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_select_attributes, container, false);
    }

    public final void setProduct(Product product) {
        this.product = product;
        refresh();
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        // With no product there is nothing to show, so the dialog closes itself instead of
        // binding.
        if(product == null) {
            dismissAllowingStateLoss();
        }
        else {
            template.bindValue(R.id.attribute_rows, adapter);
            template.bindValue(R.id.btn_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            // The host must be a ProductEntryActivity. It receives the dialog's own
            // selectedAttributes list, so later clicks still change that list.
            template.bindValue(R.id.btn_add_to_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ProductEntryActivity) getActivityInterface()).addToCart(product, selectedAttributes);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window animation is set only when a dialog window exists.
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.card_top_to_bottom_animation);
        }
    }

    @Override
    public final void prepareData() {
        // Without a product the rows and selections keep their previous contents and no adapter is
        // built.
        if(product == null) {
            return;
        }
        rows.clear();
        selectedAttributes.clear();
        for(Product.Attribute attribute:product.getRequiredAttributes()) {
            // Each attribute needs at least one value, since its first value is the default
            // selection.
            selectedAttributes.add(new Cart.SelectedAttribute(attribute, attribute.values.get(0)));
            String label = attribute.name;
            for(Product.AttributeValue value:attribute.values) {
                AttributeRow row = new AttributeRow(this);
                row.attribute = attribute;
                row.value = value;
                row.label = label;
                rows.add(row);
                // Only the first value row of an attribute carries the label. Size with S, M, L
                // and Color with Red, Blue give five rows labelled Size, null, null, Color, null.
                label = null;
            }
        }
        adapter = new AttributeAdapter(this, getActivityInterface());
        super.prepareData();
    }

    static class AttributeRow {
        Product.Attribute attribute;
        Product.AttributeValue value;
        String label;

        final SelectAttributeDialog dialog;

        AttributeRow(SelectAttributeDialog dialog) {
            this.dialog = dialog;
        }
    }

    /**
     * Items come straight from the dialog's rows, so the count and contents follow the latest
     * prepareData.
     */
    static class AttributeAdapter extends AbsTemplateAdapter {
        final SelectAttributeDialog dialog;

        public AttributeAdapter(SelectAttributeDialog dialog, ActivityInterface host) {
            super(host, R.layout.item_product_attribute);
            this.dialog = dialog;
        }

        @Override
        public final Object getItem2(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return dialog.rows.size();
        }

        @Override
        public Object getItem(int position) {
            return dialog.rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected final void bindView(Object item, final int position) {
            final AttributeRow row = (AttributeRow) getItem(position);

            // The label container is bound from whether the row has a label, which only the first
            // row of each attribute does.
            template.bindValueTyped(R.id.label_container, row.label != null, 32);
            template.bindValue(R.id.label, row.label);

            boolean active = false;
            // A row is active when the selection for its attribute, matched by id, holds this
            // row's value id.
            for(Cart.SelectedAttribute selected:dialog.selectedAttributes) {
                if(row.attribute.id == selected.attribute.id) {
                    active = (selected.value.id == row.value.id);
                    break;
                }
            }

            template.bindValue(R.id.name, row.value.name);
            template.bindValueTyped(R.id.btn_activate, !active, 31);
            template.bindValueTyped(R.id.btn_deactivate, active, 500);

            // The click stores this row's value as the attribute's selection, then
            // notifyDataSetChanged redraws every row so that only one value per attribute reads as
            // active.
            template.bindValue(R.id.btn_deactivate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(Cart.SelectedAttribute selected:dialog.selectedAttributes) {
                        if(row.attribute.id == selected.attribute.id) {
                            selected.value = row.value;
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
