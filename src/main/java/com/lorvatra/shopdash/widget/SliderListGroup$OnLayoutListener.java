package com.lorvatra.shopdash.widget;

/**
 * Called at the start of SliderListGroup.onLayout, before its children are laid out.
 */
public interface SliderListGroup$OnLayoutListener {
    void onLayout();
}
