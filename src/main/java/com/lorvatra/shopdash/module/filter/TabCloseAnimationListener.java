/*
 * Handles the slide-out of the open filter tab that FilterTabsFragment.closeTab starts. While it
 * runs, tabAnimating blocks openTab and closeTab; the tab's fragment is deactivated at the start,
 * and its container is hidden at the end.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;
import android.view.animation.Animation;

class TabCloseAnimationListener implements Animation.AnimationListener {

    private final View view;

    final FilterTabsFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for TabCloseAnimationListener
     *
     * @param fragment The value of fragment
     * @param view The view that needs to be animated
     */
    TabCloseAnimationListener(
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
        view.setVisibility(View.GONE);
        // Reset only after the deactivate lookup in onAnimationStart has read openTab; openTab
        // accepts a new id only once this is 0.
        fragment.openTab = 0;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        fragment.tabAnimating = true;
        ((AbsFilterTabFragment) fragment.getTab(fragment.openTab)).deactivate();
    }
}
