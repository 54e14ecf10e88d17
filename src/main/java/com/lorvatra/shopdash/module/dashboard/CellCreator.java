/*
 * Turns the rows of a dashboard cell cursor into AbsCell objects and lays them out in rows of a
 * fixed column count. createCells walks the cursor, picks a cell class from each row's target and
 * type, and appends the cell to the caller's list. Where the next cell would not fit the current
 * row, it first inserts placeholder cells. HomeFragment and LeadCell both call it.
 */
package com.lorvatra.shopdash.module.dashboard;

import com.lorvatra.shopdash.AbsCell;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncCursorEntry;

import java.util.ArrayList;

import org.json.JSONObject;

public class CellCreator
{
     /**
      * A columns value of zero or less turns off row filling, as LeadCell's -1 does. The cells
      * list is only appended to, so a caller that rebuilds clears it first.
      */
     public static void createCells(DSActivity activity, JSONObject cfg, AbsAsyncCursorEntry cellList, ArrayList<AbsCell> cells, int columns, boolean displayBadges)
     {
          // load cells
          int totalCellSpan = 0;
          for (int i = 0, count = cellList.getCount(); i < count; i++)
          {
               cellList.setPosition(i);
               AbsCell cell = null;
               int id = cellList.getInteger("id");
               switch (cellList.getInteger("target"))
               {
                    case 13 :
                         // Target 13 yields a LeadCell only for rows whose dashboard_id is 0.
                         // Other rows leave cell null and are skipped below.
                         if (cellList.getInteger("dashboard_id") == 0)
                              cell = new LeadCell(activity, cfg, id);
                         break;
                    case 4 :
                         // A type other than 0 or 1 leaves cell null, so the row is dropped.
                         switch (cellList.getInteger("type"))
                         {
                              case 0 : // single
                                   cell = new DashboardCellProduct(cfg, id);
                                   break;
                              case 1 : //list
                                   cell = new DashboardProductList(cfg, id, displayBadges);
                                   break;
                         }
                         break;
                    case 10 :
                         cell = new ToScreenCellImage(cfg, id, cellList.getListEntry());
                         break;
                    case 1 :
                         cell = new ToShopsCellImage(cfg, id, cellList.getListEntry());
                         break;
                    case 11 :
                         cell = new ToUrlCellImage(cfg, id, cellList.getListEntry());
                         break;
                    case 14 :
                         cell = new ToCategoriesCellImage(cfg, id, cellList.getListEntry());
                         break;
                    case 5 :
                         cell = new ToDealsCellImage(cfg, id, cellList.getListEntry());
                         break;
                    case 7 :
                         cell = new ToCollectionsCellImage(cfg, id, cellList.getListEntry());
                         break;
                    // Any target not listed here becomes a ToProductsCellImage.
                    default :
                         cell = new ToProductsCellImage(cfg, id, cellList.getListEntry());
                         break;
               }

               // add the cell to the list
               if (cell != null)
               {
                    // check if the cell span exceeds the remaining cells in the row
                    if (columns > 0 && totalCellSpan + cell.getSpan() > columns)
                    {
                         // fill up the row with empty spaces
                         for (int j = totalCellSpan; j < columns; j++)
                              cells.add(new PlaceholderCellImage(cfg));
                         // Example with columns 2: a span-1 cell leaves the total at 1. A
                         // following span-2 cell would reach 3, so one placeholder fills the row,
                         // the total restarts at 0, and the span-2 cell brings it to 2. A full row
                         // is reset only when the next cell arrives, and then no placeholder is
                         // added.
                         totalCellSpan = 0;
                    }
                    cells.add(cell);
                    totalCellSpan += cell.getSpan();
               }
          }
     }
}
