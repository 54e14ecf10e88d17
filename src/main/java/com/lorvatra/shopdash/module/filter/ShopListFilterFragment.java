/*
 * Lists every shop from the shop module as one row with a checkbox icon. Tapping a row adds or
 * removes that shop in the current filter's shop set, rebinds the list, and calls notifyChange on
 * the fragment. The rows come from loadItems, which copies the shop map's values into a new list
 * in the map's iteration order.
 */
package com.lorvatra.shopdash.module.filter;

import android.view.View;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.shop.data.Shop;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.TemplateListAdapter;

import java.util.ArrayList;

public class ShopListFilterFragment
  extends AbsFilterTabFragment<Shop>
{
  public ShopListFilterFragment()
  {
    this.moduleName = "filter";
    this.fragmentId = "filter_shop_list";
  }
  
  @Override
  public final DSAdapterInterface createAdapter()
  {
    return new ShopListAdapter(this, getActivityInterface(), this.rowLayout);
  }
  
  @Override
  public final int getHeaderLayout()
  {
    return R.id.layout_list_header;
  }
  
  @Override
  public final ArrayList<Shop> loadItems()
  {
    // The new list holds the same Shop objects, but it is independent of the module's map view.
    return new ArrayList<>(((ShopModule)ModuleManager.getModule(getContext(), "shop")).getShopsById().values());
  }

  public static class ShopListAdapter
    extends TemplateListAdapter
  {
    final ShopListFilterFragment fragment;
    
    public ShopListAdapter(ShopListFilterFragment fragment, ActivityInterface activityInterface, int layoutId)
    {
      super(activityInterface, layoutId);
      this.fragment = fragment;
    }
    
    @Override
    public final Object getItem2(int position)
    {
      return null;
    }
    
    @Override
    protected final void bindView(Object item, int position)
    {
      // The adapter is raw, so each item arrives as Object and is cast back to the Shop that
      // loadItems supplied.
      final Shop shop = (Shop)item;
      this.template.bindValue(R.id.constraint_text, shop.name);
      // With no filter, the row shows only the shop name and gets no click handler.
      if (this.fragment.filter != null)
      {
        this.template.bindValueTyped(R.id.filter_item_icon, this.fragment.filter.shops.contains(shop)?R.drawable.fa_check_square_o:R.drawable.fa_square_o, 20);
        this.template.bindValue(0, new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            // Adds the shop if it is missing and removes it if present. The adapter refresh
            // updates the icons, and notifyChange also reports the change on the fragment, which
            // the one-page form's toggle does not do.
            if (fragment.filter.shops.contains(shop)) {
              fragment.filter.shops.remove(shop);
            } else {
              fragment.filter.shops.add(shop);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.notifyChange();
          }
        });
      }
    }
  }
}
