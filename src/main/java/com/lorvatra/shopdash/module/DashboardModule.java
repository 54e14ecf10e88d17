/*
 * Module named dashboard that adds no behaviour of its own beyond registering its dashboard and
 * dashboard-to-product tables with the framework.
 */
package com.lorvatra.shopdash.module;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.dashboard.data.TableDashboard;
import com.lorvatra.shopdash.module.dashboard.data.TableDashboardVSProduct;

import ds.framework.v4.db.Table;

public class DashboardModule extends Module {

    public DashboardModule() {
        super("dashboard");
    }

    @Override
    public final Table[] getTables() {
        return new Table[]{
	        	new TableDashboard(),
	        	new TableDashboardVSProduct()
        	};
    }
}
