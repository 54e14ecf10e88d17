/*
 * Handles the slide-in that FilterTabsFragment.openTab starts after storing the tab id in openTab.
 * The container becomes visible when the animation starts, and tabAnimating blocks openTab and
 * closeTab until the end, when the tab's fragment is activated.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;
import android.view.animation.Animation;

class TabOpenAnimationListener implements Animation.AnimationListener {

    private final View view;

    final FilterTabsFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for TabOpenAnimationListener
     *
     * @param fragment The value of fragment
     * @param view The view that needs to be animated
     */
    TabOpenAnimationListener(
        final FilterTabsFragment fragment,
        final View view
    ) {
        super();

        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.tabAnimating = false;
        ((AbsFilterTabFragment) fragment.getTab(fragment.openTab)).activate();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        fragment.tabAnimating = true;
        // Shown at the start so the slide itself can be seen; TabCloseAnimationListener sets it
        // back to GONE.
        view.setVisibility(View.VISIBLE);
    }
}
