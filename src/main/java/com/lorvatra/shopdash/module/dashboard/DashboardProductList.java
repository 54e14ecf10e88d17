/*
 * Two-column dashboard cell that shows up to three products from a ProductList in three fixed
 * ProductViews. createLoader creates the list once from the cell's order, and createView sizes the
 * rows on its first call. bind fills one view per loaded product, so createLoader must run before
 * bind, or productList is still null.
 */
package com.lorvatra.shopdash.module.dashboard;

import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsCell;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.dashboard.data.ProductList;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.DSActivity;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;

import org.json.JSONObject;

public class DashboardProductList extends AbsCell
{
     /**
      * The length of this array sets how many products the cell shows and how many rows its height
      * is split into.
      */
     public static final int productViewIds[] =
     {
          R.id.product_view1, R.id.product_view2, R.id.product_view3
     };
     ProductList productList;
     private boolean showBadge;

     public DashboardProductList()
     {
          span = 2;
     }

     public DashboardProductList(JSONObject config, int id, boolean displayBadge)
     {
	     super(config, id, R.layout.cell_product_list);
          span = 2;
          showBadge = displayBadge;
     }

     @Override
     public final View createView(DSActivity activity, int width, ViewGroup parent)
     {
          if (view == null)
          {
               super.createView(activity, width, parent);
               // set item heights
               final float marginSize = template.getActivity().getResources().getDimension(R.dimen.product_margin);
               final int numItems = productViewIds.length;
               // Example: a height of 301 with three items gives (301 - 3 + 1) / 3 = 99 per row,
               // and integer division drops the remainder.
               int itemHeight = (height - numItems + 1) / numItems;
               ProductView itemView;
               for (int i = 0; i < numItems; i++)
               {
                    itemView = (ProductView) template.findView(productViewIds[i]);
                    itemView.getLayoutParams().height = itemHeight;
                    View image = itemView.findViewById(R.id.image);
                    // The image stays square: the row height minus twice the margin. A margin of
                    // 8.5 gives (int) 17, so a 99 row holds an 82 image.
                    image.getLayoutParams().height = itemHeight - (int) (2 * marginSize);
                    image.getLayoutParams().width = itemHeight - (int) (2 * marginSize);
               }
          }
          return view;
     }

     @Override
     public final AbsCell copy()
     {
          // The copy creates and loads its own product list, so each one gets its own onLoaded.
          DashboardProductList copy = (DashboardProductList) super.copy();
          copy.showBadge = showBadge;
          copy.span = span;
          return copy;
     }

     @Override
     public final void bind()
     {
          int numItems = productViewIds.length;
          ProductView productView;
          // setup the product list
          for (int i = 0; i < numItems && i < productList.getCount(); i++)
          {
               productList.setPosition(i);
               productView = (ProductView) template.findView(productViewIds[i]);
               // The separator is shown when badges are on or the span is above 1.
               productView.findViewById(R.id.separator).setVisibility(showBadge || span > 1 ? View.VISIBLE : View.GONE);
               productView.bindEntry(template, productList.getListEntry(), config, i);
               template.applyToView(productView, new Transport("product_entry", productList.getInteger("id")), 100);
          }
     }

     @Override
     public final AbsAsyncData createLoader()
     {
          if (productList == null)
               productList = new ProductList(order);
          return productList;
     }
}
