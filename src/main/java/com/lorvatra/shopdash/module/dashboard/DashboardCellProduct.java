/*
 * Dashboard cell showing one product. createLoader builds a DashboardProduct from the cell's order
 * on the first call and returns that same entry on every later call.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCellProduct;
import com.lorvatra.shopdash.module.dashboard.data.DashboardProduct;

import ds.framework.v4.data.AbsAsyncData;

import org.json.JSONObject;

public class DashboardCellProduct extends AbsCellProduct
{

     public DashboardCellProduct()
     {
          super();
     }

     public DashboardCellProduct(JSONObject config, int id)
     {
	     super(config, id);
     }

     @Override
     public final AbsAsyncData createLoader()
     {
          if (entry == null)
               entry = new DashboardProduct(order);
          return entry;
     }

}
