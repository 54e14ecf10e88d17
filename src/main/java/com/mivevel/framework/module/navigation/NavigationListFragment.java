package com.mivevel.framework.module.navigation;

import com.mivevel.framework.R$id;
import com.mivevel.framework.app.ActivityBase;
import com.mivevel.framework.app.ListFragmentBase;
import com.mivevel.framework.module.Module$ActivityDefinition;

import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Navigation list whose rows come from the navigation module's items. It loads no async data, so
 * the adapter builds every row itself.
 */
public class NavigationListFragment extends ListFragmentBase {


    public NavigationListFragment(){
        super();
        this.moduleName  = "navigation";
        this.fragmentName = "navigation_list";
    }

    @Override
    protected final int getHeaderLayout() {
        return R$id.header;
    }

    @Override
    protected final AbsAsyncData[] createAsyncData() {
        return new AbsAsyncData[0];
    }

    public final boolean isNotActive(Module$ActivityDefinition aDef){
        return !isActive(aDef);
    }

    /**
     * Two definitions count as the same screen when their title string ids match. With no active
     * definition, nothing is active.
     */
    public final boolean isActive(Module$ActivityDefinition aDef){
        Module$ActivityDefinition activeDef = ((ActivityBase)getDSActivity()).getActivityDefinition();
        if(activeDef != null){
            return aDef.titleStringId == activeDef.titleStringId;
        }

        return false;
    }

    @Override
    protected final DSAdapterInterface createAdapter() {
        return new NavigationListFragment$NavigationListAdapter(this, getDSActivity(), this.rowLayout);
    }

}
