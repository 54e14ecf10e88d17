/*
 * Supplies the group tab of the filter panel. It builds a GroupListAdapter on the row layout,
 * names the group header view, and loads its items from the module registered as "group".
 */
package com.lorvatra.shopdash.module.filter;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.GroupModule;
import com.lorvatra.shopdash.module.group.data.Group;

import ds.framework.v4.widget.DSAdapterInterface;

import java.util.ArrayList;

/**
 * Fragment for filtering based on Group
 */
public class GroupListFilterFragment extends AbsFilterTabFragment<Group> {
/***** CONSTRUCTORS *****/

    /**
     * Constructor for GroupListFilterFragment
     */
    public GroupListFilterFragment() {
        super();

        this.moduleName = "filter";
        this.fragmentId = "filter_group_list";
    }

    @Override
    public final DSAdapterInterface createAdapter() {
        return new GroupListAdapter(this, getActivityInterface(), rowLayout);
    }

    @Override
    public final int getHeaderLayout() {
        return R.id.filter_header_group;
    }

    @Override
    public final ArrayList<Group> loadItems() {
        // Copies the module's groups into a new list, so adding to or removing from the returned
        // list leaves the module's own collection unchanged.
        return new ArrayList<Group>(((GroupModule) ModuleManager.getModule(getContext(), "group")).getGroups());
    }
}
