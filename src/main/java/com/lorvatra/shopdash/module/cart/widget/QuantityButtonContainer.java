/*
 * A LinearLayout that caps the width offered to itself and its children at the
 * quantity_buttons_max_width dimension and leaves height measurement to LinearLayout.
 */
package com.lorvatra.shopdash.module.cart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvatra.shopdash.R;

public class QuantityButtonContainer extends LinearLayout {

    public QuantityButtonContainer(Context context) {
        super(context);
    }

    public QuantityButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuantityButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int maxWidth = (int) getResources().getDimension(R.dimen.quantity_buttons_max_width);
        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The spec stays as it is when the cap is zero or negative, or when it is not smaller than
        // the offered size. Otherwise the cap replaces the size and the mode is kept, so an
        // AT_MOST 600 spec with a 400 cap becomes AT_MOST 400.
        final int width = maxWidth <= 0 || maxWidth >= measureWidth ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(width, heightMeasureSpec);
    }
}
