package com.lorvatra.shopdash.module.filter;

import android.view.View;

import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.FilterValue;

import java.util.ArrayList;

/**
 * Removes one selected value from the shared list, refreshes the tab's list so its check mark
 * clears, then calls onFilterChanged on the tabs fragment.
 */
class SelectedOptionRemoveListener implements View.OnClickListener {

    private final AbsFilterTabFragment tabFragment;

    private final ArrayList options;

    private final FilterValue value;

    private final Filter filter;

    final SelectedOptionsShower shower;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for SelectedOptionRemoveListener
     *
     * @param shower The shower that created this listener
     * @param options AL of options that have been selected
     * @param value The value to be removed
     * @param tabFragment Reference to the fragment that holds the tab
     * @param filter The filter the options belong to
     */
    SelectedOptionRemoveListener(
        final SelectedOptionsShower shower,
        final ArrayList options,
        final FilterValue value,
        final AbsFilterTabFragment tabFragment,
        final Filter filter
    ) {
        super();

        this.shower = shower;
        this.options = options;
        this.value = value;
        this.tabFragment = tabFragment;
        this.filter = filter;
    }

    @Override
    public void onClick(final View view) {
        // ArrayList.remove(Object) matches with equals and drops only the first match; a value no
        // longer in the list is ignored.
        options.remove(value);
        tabFragment.getAdapter().notifyDataSetChanged();

        // Passes 0 as the tab mask; onFilterChanged uses neither argument.
        shower.tabsFragment.onFilterChanged(filter, 0);
    }
}
