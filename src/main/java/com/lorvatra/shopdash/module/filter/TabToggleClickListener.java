package com.lorvatra.shopdash.module.filter;

import android.view.View;

/**
 * Toggles bit index in the fragment's tab mask. Clicking the only selected tab changes nothing,
 * since removeSelection keeps at least one bit set.
 */
class TabToggleClickListener implements View.OnClickListener {

    private final int index;

    final FilterTabsFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for TabToggleClickListener
     *
     * @param fragment The value of fragment
     * @param index The index of the filter that needs to be toggled
     */
    TabToggleClickListener(
        final FilterTabsFragment fragment,
        final int index
    ) {
        super();

        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        if (fragment.isSelected(this.index)) {
            fragment.removeSelection(this.index);
        } else {
            fragment.selectOption(this.index);
        }
    }
}
