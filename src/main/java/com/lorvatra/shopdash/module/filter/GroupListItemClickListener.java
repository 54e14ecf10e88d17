package com.lorvatra.shopdash.module.filter;

import android.view.View;

import com.lorvatra.shopdash.module.group.data.Group;

/**
 * Adds or removes a group in the fragment's filter. It is bound only when that filter is non-null.
 */
class GroupListItemClickListener implements View.OnClickListener {

    private final Group group;

    final GroupListAdapter adapter;

/***** CONSTRUCTORS *****/

    /**
     * Constructor for GroupListItemClickListener
     *
     * @param adapter Reference to the adapter that contains the adapter we want to change
     * @param group Reference to the group we want to change from selected to deselected and visa-versa
     */
    GroupListItemClickListener(
        final GroupListAdapter adapter,
        final Group group
    ) {
        super();

        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(final View view) {
        if (adapter.fragment.filter.groups.contains(group)) {
            adapter.fragment.filter.groups.remove(group);
        } else {
            adapter.fragment.filter.groups.add(group);
        }

        // The list is refreshed so the check icons redraw before the fragment is notified.
        adapter.fragment.adapter.notifyDataSetChanged();
        adapter.fragment.notifyChange();
    }
}
