/*
 * Binds product data to the views inside this layout, taken either from a cart product or from a
 * database cursor row. Both methods wrap the layout in a fresh Template so view ids are looked up
 * within this view. Both read image sizes and placeholder drawables from uiSettings, using
 * built-in defaults when a key is absent. bindEntry also decides which price to show: the deal
 * price when it is non-zero, otherwise the gross price, each with its own text color and old-price
 * display.
 */
package com.lorvatra.shopdash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.cart.data.CartProduct;

import ds.framework.v4.common.Common;
import ds.framework.v4.data.CursorEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.template.Template;
import ds.framework.v4.widget.LaizyImageFlipAnimationLayout;
import ds.framework.v4.widget.LaizyImageView;
import ds.framework.v4.widget.LinkWithoutScrollingMovementMethod;

import org.json.JSONObject;

public class ProductView extends FrameLayout {

    public ProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductView(Context context) {
        super(context);
    }

    public final void bindProduct(Template template, CartProduct product, JSONObject uiSettings) {
        // Only the activity is taken from the caller's template; binding goes through a new one
        // rooted at this view.
        template = new Template(template.getActivity(), this);
        ModuleManager.getModule(template.getContext(), "product");

        View imageView = template.findView(R.id.image);
        if (imageView != null) {
            // Image size falls back to 200X200 and the placeholder to default_product when
            // uiSettings lacks list_image_size or default_list_drawable.
            template.applyToView(imageView, new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(uiSettings.optString("list_image_size", "200X200"), product.imageUrl), uiSettings.optInt("default_list_drawable", R.drawable.default_product)), 22);
        }
        template.bindValue(R.id.name, product.name);
        template.bindValue(R.id.price, Common.formatCurrency(product.price, product.currency));
        template.bindValueTyped(R.id.image, new Transport("product_entry", product.id), 100);
    }

    public final void bindEntry(Template template, CursorEntry entry, JSONObject uiSettings, int position) {
        template = new Template(template.getActivity(), this);
        View imageView = template.findView(R.id.image);
        if (imageView != null) {
            if (imageView instanceof LaizyImageFlipAnimationLayout) {
                Object tag = imageView.getTag();
                // The tag holds the position this flip layout last showed, and the layout is reset
                // only when that changes. Rebinding the same position keeps its state, while a
                // view reused for another position starts over; a missing tag counts as a change.
                if (tag == null || ((Integer) tag).intValue() != position) {
                    LaizyImageFlipAnimationLayout flipLayout = ((LaizyImageFlipAnimationLayout) imageView);
                    flipLayout.reset();
                    imageView.setTag(Integer.valueOf(position));
                }
            }

            // Position -1 selects the detail settings: image_size, defaulting to big, with
            // default_drawable. Any other position uses list_image_size, defaulting to 180X180,
            // with default_list_drawable.
            template.applyToView(imageView, (position == -1 ? new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(uiSettings.optString("image_size", "big"), entry.getString("image")), uiSettings.optInt("default_drawable", R.drawable.default_product)) : new LaizyImageView.LaizyImageViewInfo(new ImageLoader.ImageInfo(uiSettings.optString("list_image_size", "180X180"), entry.getString("image")), uiSettings.optInt("default_list_drawable", R.drawable.default_product))), 22);
        }
        template.bindValue(R.id.name, entry.getString("name"));
        TextView descriptionView = (TextView) template.findView(R.id.description);
        if (descriptionView != null) {
            template.applyToView(descriptionView, entry.getString("description"), 4);
            descriptionView.setMovementMethod(LinkWithoutScrollingMovementMethod.getInstance());
        }
        // A deal price of exactly 0 means there is no deal. For price_gross 20 and deal_price 0,
        // the price shows 20 in reg_price_color. For deal_price 15, it shows 15 in
        // sale_price_color and the old price shows 20.
        float priceGross = (float) entry.getDouble("price_gross");
        float dealPrice = (float) entry.getDouble("deal_price");
        boolean showGross = dealPrice == 0.0f;
        template.bindValue(R.id.price, Common.formatCurrency(showGross ? priceGross : dealPrice, entry.getString("currency")));
        template.bindValueTyped(R.id.price, showGross ? template.getContext().getResources().getColor(R.color.reg_price_color) : template.getContext().getResources().getColor(R.color.sale_price_color), 5);
        template.bindValueTyped(R.id.in_stock, showGross, 30);

        TextView oldPriceView = (TextView) template.findView(R.id.old_price);
        if (oldPriceView != null) {
            template.bindValue(R.id.old_price, Common.formatCurrency(priceGross, entry.getString("currency")));
            template.bindValueTyped(R.id.old_price, dealPrice == 0.0f, 30);
            // strike through the old price only while a deal price is shown
            oldPriceView.setPaintFlags(showGross ? oldPriceView.getPaintFlags() & ~16 : oldPriceView.getPaintFlags() | 16);
        }
    }
}
