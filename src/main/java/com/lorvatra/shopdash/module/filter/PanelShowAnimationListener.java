package com.lorvatra.shopdash.module.filter;

import android.view.animation.Animation;

/**
 * Listens to the collapse animation. state becomes 1 at the start, and animating blocks
 * collapseFilter until the end.
 */
class PanelShowAnimationListener implements Animation.AnimationListener {

    final FilterTabsFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for PanelShowAnimationListener
     *
     * @param fragment The value of fragment
     */
    PanelShowAnimationListener(final FilterTabsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.animating = false;

        fragment.template.bindValueTyped(0, true, 30);
        // Requests layout after rebinding so the container is measured again.
        fragment.rootView.requestLayout();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        fragment.animating = true;
        fragment.state = 1;
    }
}
