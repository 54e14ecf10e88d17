/*
 * Dashboard fragment that pairs a downloader with a local cell query for the same dashboard id.
 * createDataSources builds both once. When the download finishes, the query reloads and the cell
 * list is emptied. When the query's data then arrives with no cells yet, CellCreator builds the
 * cells and each one starts loading. applyArguments must run before createDataSources, since the
 * sources keep the id they were created with.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCell;
import com.lorvatra.shopdash.AbsCellFragment;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.dashboard.data.CellsData;
import com.lorvatra.shopdash.module.dashboard.data.CellsDownloader;

import ds.framework.v4.data.AbsAsyncData;

public class HomeFragment extends AbsCellFragment
{
     private CellsDownloader cellsDownloader;
     private CellsData cellsData;
     /**
      * Stays -1 unless applyArguments receives an Integer; both data sources get this value.
      */
     private int dashboardId = -1;

     public HomeFragment()
     {
          super();
          moduleName = "dashboard";
          fragmentId = "dashboard";
     }

     @Override
     protected final AbsAsyncData[] createDataSources()
     {
          if (cellsData == null)
               cellsData = new CellsData(dashboardId);
          if (cellsDownloader == null)
               cellsDownloader = new CellsDownloader(downloaded, dashboardId);
          return new AbsAsyncData[] { cellsDownloader, cellsData };
     }

     @Override
     public final void applyArguments(Object arg)
     {
          if (arg instanceof Integer)
               dashboardId = (Integer) arg;
          else
               dashboardId = -1;
     }

     @Override
     public final void onDataLoaded(AbsAsyncData source, int id)
     {
          if (source == cellsDownloader)
          {
               cellsData.reload();
               // Emptying cells lets the branch below rebuild them from the reloaded data. Without
               // it, the old cells would stay.
               cells.clear();
               loadData();
          }
          else
          {
               if (cellsData.isLoaded() && cells.isEmpty())
               {
                    dirty = true;
                    // add cells to the page
                    boolean displayBadges = getResources().getBoolean(R.bool.singleColumn);
                    int columns = getResources().getInteger(R.integer.columns);
                    CellCreator cellCreator = new CellCreator();
                    cellCreator.createCells(getActivityInterface(), definition, cellsData, cells, columns, displayBadges);

                    // load the cells
                    for (AbsCell cell : cells)
                         cell.load();
               }
               if (source == cellsData)
               {
                    refreshViews();
                    if (hasContent())
                         refreshEmpty();
               }
               // Only non-downloader sources reach the base class, since a finished download only
               // triggers the reload above.
               super.onDataLoaded(source, id);
          }
     }

     @Override
     public final void refresh()
     {
          if (!Global.isRefreshBlocked())
          {
               super.refresh();
          }
     }

}
