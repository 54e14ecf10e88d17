package com.lorvatra.shopdash.module.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.FilterValue;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.template.Template;

import java.util.ArrayList;

/**
 * Does all its work in the constructor; instances are created only for that effect and are not
 * kept.
 */
class SelectedOptionsShower<T extends FilterValue> {

    final FilterTabsFragment tabsFragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for SelectedOptionsShower
     *
     * @param tabsFragment The fragment that holds the container
     * @param fragment The tab fragment the options belong to
     * @param containerId Id of the container mView that will hold all selected options
     * @param filter The filter the options belong to
     * @param options The options that need to be added to the container
     */
    public SelectedOptionsShower(
        final FilterTabsFragment tabsFragment,
        final AbsFilterTabFragment fragment,
        final int containerId,
        final Filter filter,
        final ArrayList options
    ) {
        super();

        this.tabsFragment = tabsFragment;

        final DSActivity activity;
        activity = tabsFragment.getActivityInterface();
        final LayoutInflater inflater;
        inflater = activity.getLayoutInflater();

        final ViewGroup container;
        container = (ViewGroup) tabsFragment.template.findView(containerId);
        // Emptied first, so repeated refreshes do not stack duplicate rows.
        container.removeAllViews();

        Template last = null;
        // Unchecked cast: every element of options must be a T, or the loop throws
        // ClassCastException.
        for (final T option : (ArrayList<T>) options) {
            final View item;
            item = inflater.inflate(R.layout.filter_selected_item, container, false);

            Template itemTemplate;
            itemTemplate = new Template(activity, item);
            itemTemplate.bindValue(R.id.filter_item_value, option.name);
            // The listener holds the same options list the filter holds, so a removal changes the
            // filter itself.
            itemTemplate.bindValue(R.id.remove_button, new SelectedOptionRemoveListener(this, options, option, fragment, filter));

            container.addView(item);

            last = itemTemplate;
        }

        // Only the last row gets the separator binding. An empty list leaves the container empty
        // with nothing bound.
        if (last != null) {
            last.bindValueTyped(R.id.filter_separator, true, 30);
        }
    }
}
