package com.lorvatra.shopdash.module.filter;

import android.view.animation.Animation;

/**
 * Marks the panel as expanded (state 2) when its animation starts. fragment is not set by the
 * constructor and must be assigned before the animation runs.
 */
class PanelHideAnimationListener implements Animation.AnimationListener {

    FilterTabsFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for PanelHideAnimationListener
     */
    PanelHideAnimationListener() {
        super();
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.animating = false;
        fragment.rootView.requestLayout();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        fragment.animating = true;
        fragment.rootView.requestLayout();
        fragment.state = 2;

        fragment.template.bindValueTyped(0, true, 32);
    }
}
