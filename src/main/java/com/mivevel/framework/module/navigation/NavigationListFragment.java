/*
 * Lists the navigation module's main pages from config rather than from a data source. The adapter
 * indexes each page's JSON by its order value. Each row binds the target activity's title and
 * icon, a click transport chosen by the page's method, and an active flag. A page is active when
 * its activity definition has the same title string id as the host activity's, and active pages
 * get no click binding.
 */
package com.mivevel.framework.module.navigation;

import android.util.SparseArray;

import com.mivevel.framework.R;
import com.mivevel.framework.app.ActivityBase;
import com.mivevel.framework.app.ListFragmentBase;
import com.mivevel.framework.app.RouterActivity;
import com.mivevel.framework.module.Module;
import com.mivevel.framework.module.Navigation;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.common.Debug;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.AbsTemplateAdapter;
import ds.framework.v4.widget.DSAdapterInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationListFragment extends ListFragmentBase {


    public NavigationListFragment(){
        super();
        this.moduleName  = "navigation";
        this.fragmentId = "navigation_list";
    }

    @Override
    protected final int getHeaderLayout() {
        return R.id.header;
    }

    @Override
    protected final AbsAsyncData[] createDataSources() {
        // No async sources; rows come from navigation config inside the adapter.
        return new AbsAsyncData[0];
    }

    public final boolean isNotActive(Module.ActivityDefinition aDef){
        return !isActive(aDef);
    }

    public final boolean isActive(Module.ActivityDefinition aDef){
        Module.ActivityDefinition activeDef = ((ActivityBase)getActivityInterface()).getActivityDefinition();
        if(activeDef != null){
            // Compared by title string id only, so two definitions sharing a title both count as
            // active.
            return aDef.titleStringId == activeDef.titleStringId;
        }

        // Without a current definition no page is active, so every row gets a click.
        return false;
    }

    @Override
    protected final DSAdapterInterface createAdapter() {
        return new NavigationListAdapter(this, getActivityInterface(), this.rowLayout);
    }

    public static class NavigationListAdapter extends AbsTemplateAdapter {

        final String packageName;
        final NavigationListFragment fragment;
        /**
         * Keyed by each page's order value, and getItem looks pages up by position, so orders must
         * run 0 to n-1. Two pages with the same order keep only the later one.
         */
        final SparseArray<JSONObject> itemsByOrder;

        public NavigationListAdapter(NavigationListFragment fragment, ActivityInterface activity, int rowLayout) {
            super(activity, rowLayout);
            this.fragment = fragment;
            this.packageName = activity.getContext().getPackageName();
            final Module m = ((ActivityBase) activity).getModuleManager().getModule("navigation");
            final JSONArray items = ((Navigation) m).getMainPages();

            itemsByOrder = new SparseArray<>();
            JSONObject item;
            for(int i=0;i<items.length();++i){
                item = items.optJSONObject(i);
                itemsByOrder.put(item.optInt("order"), item);
            }

        }

        @Override
        public int getCount() {
            return itemsByOrder.size();
        }

        @Override
        public Object getItem(int i) {
            // A key lookup, not an index: with orders 0, 1 and 3 the count is 3 and position 2
            // gives null.
            return itemsByOrder.get(i);
        }

        @Override
        public final Object getItem2(int i) {
            return null;
        }

        @Override
        protected final void bindView(Object o, int i) {
            final JSONObject item = (JSONObject)o;
            final String actName = item.optString("target");
            // target names an activity definition known to the module manager; its title and icon
            // fill the row.
            final Module.ActivityDefinition aDef = ((ActivityBase)fragment.getActivityInterface()).getModuleManager().getActivityDefinition(actName);

            this.template.bindValueTyped(R.id.title, aDef.titleStringId, 2);
            this.template.bindValueTyped(R.id.icon, item.optInt("icon_drawable"), 20);

            //click
            final Object[] transportData = new Object[]{actName, item.opt("transport_data")};
            // Only inactive pages get a click. The router method, the default, sends the target
            // name to RouterActivity. Any other method starts the definition's class directly,
            // with the target and transport_data.
            if(fragment.isNotActive(aDef)){
                String method = item.optString("method", "router");
                if("router".equals(method)){
                    Debug.error("NAV", " " + actName);
                    this.template.bindValueTyped(R.id.row, new Transport(RouterActivity.class, actName), 107);
                } else{
                    // backward uses the same binding type as router, 107, and any other method
                    // uses 100.
                    this.template.bindValueTyped(R.id.row, new Transport(aDef.activityClass, transportData), (("backward".equals(method)) ? 107 : 100));
                }
            }

            //is this screen is the current ?
            this.template.bindValueTyped(R.id.row, fragment.isActive(aDef), 500);
        }


    }

}
