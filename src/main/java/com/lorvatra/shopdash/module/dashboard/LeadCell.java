/*
 * Two-column dashboard cell that shows the cells listed in its LeadData inside a LoopViewPager.
 * The first bind with data builds the inner cells with CellCreator, without row filling. Each
 * inner cell gets the lead cell's span, a view created in the pager, and a load call. Later binds
 * reuse the same cells, and the pager auto-slides only when there is more than one.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCell;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.dashboard.data.LeadData;
import com.lorvatra.shopdash.widget.LoopViewPager;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeadCell extends AbsCell
{

     private ArrayList<AbsCell> cells = new ArrayList<AbsCell>();
     private DSActivity activity;
     private LeadData leadData;

     public LeadCell(DSActivity activity, JSONObject moduleConfig, int dataId)
     {
          super(moduleConfig, dataId, R.layout.cell_lead);
          span = 2;
          this.activity = activity;
     }

     @Override
     final public AbsAsyncData createLoader()
     {
          if (leadData == null)
               leadData = new LeadData(order);
          return leadData;
     }

     @Override
     public final void bind()
     {
          LoopViewPager pager = (LoopViewPager) view.findViewById(R.id.viewPager);
          if (cells.isEmpty())
          {
               CellCreator cellCreator = new CellCreator();
               cellCreator.createCells(activity, config, leadData, cells, -1, false);
               // With no inner cells nothing is handed to the pager, and the next bind tries
               // again.
               if (cells.isEmpty())
                    return;

			// add leading and trailing clones to the cells
               if (cells.size() > 1)
               {
                    // A, B, C becomes C', A, B, C, A'. After the insert, index 1 holds the
                    // original first cell.
                    cells.add(0, cells.get(cells.size() - 1).copy());
                    cells.add(cells.get(1).copy());
               }
               for (AbsCell cell : cells)
               {
                    cell.setSpan(span);
                    cell.createView(activity, -1, pager);
                    cell.load();
               }
          }
          pager.setItems(cells);
          if (cells.size() > 1)
          {
               pager.startAutoSlide(config.optInt("scroll_interval", 5000), config.optInt("hold_multiplier", 3));
          }
     }
}
