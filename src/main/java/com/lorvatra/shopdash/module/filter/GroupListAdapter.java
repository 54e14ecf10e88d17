package com.lorvatra.shopdash.module.filter;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.group.data.Group;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.widget.TemplateListAdapter;

/**
 * List adapter for group rows. It shows a checked icon for each group contained in the fragment's
 * filter.
 */
public class GroupListAdapter extends TemplateListAdapter {

    final GroupListFilterFragment fragment;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for GroupListAdapter
     *
     * @param fragment    The fragment that owns the adapter
     * @param activity    The parent activity of the adapter
     * @param itemMarkup  The markup for each item
     */
    public GroupListAdapter(final GroupListFilterFragment fragment, final ActivityInterface activity, final int itemMarkup) {
        super(activity, itemMarkup);

        this.fragment = fragment;
    }

    @Override
    public final Object getItem2(final int position) {
        return null;
    }

    @Override
    protected final void bindView(final Object objectData, final int position) {
        final Group group = (Group) objectData;
        template.bindValue(R.id.filter_item_value, group.name);

        // With no filter, neither the icon nor the click listener is bound, and the row shows only
        // its value. contains uses equals on Group.
        if (fragment.filter != null) {
            template.bindValueTyped(R.id.filter_item_icon, fragment.filter.groups.contains(group) ? R.drawable.fa_check_square_o : R.drawable.fa_square_o, 20);
            template.bindValue(0, new GroupListItemClickListener(this, group));
        }
    }
}
