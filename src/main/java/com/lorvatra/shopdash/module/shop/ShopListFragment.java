/*
 * Shows the shop module's shops in a grid and narrows them by a typed keyword. applyFilter copies
 * the module's shop list, drops each shop whose lower-cased name lacks the lower-cased keyword,
 * and hands the rest to ShopListAdapter. refreshEmpty sets the grid's column count from a resource
 * and binds the adapter into the header view. The adapter turns each shop into a title and a
 * thumbnail, and getItem2 wraps the shop at a position in a new Filter.
 */
package com.lorvatra.shopdash.module.shop;

import android.widget.GridView;

import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.shop.data.Shop;

import ds.framework.v4.Settings;
import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.io.ImageLoader;
import ds.framework.v4.widget.DSAdapterInterface;
import ds.framework.v4.widget.LaizyImageView;
import ds.framework.v4.widget.TemplateListAdapter;

import java.util.ArrayList;

public class ShopListFragment extends AbsShopdashFragment
{	
	public ShopListFragment()
	{
		moduleName = "shop";
		fragmentId = "shop_list";
	}
	
	@Override
	protected final void reloadData() 
	{
		refreshViews();
	}
	
	@Override
	public final DSAdapterInterface createAdapter() 
	{
		return new ShopListAdapter(this, getActivityInterface(), rowLayout);
	}
	
	@Override
	public final int getHeaderLayout() 
	{
		return R.id.layout_shop_list_header;
	}
	
	@Override
	public final void refreshEmpty()
	{
		super.refreshEmpty();
		// The column count comes from an integer resource, so it can differ per device
		// configuration.
		int columns = getResources().getInteger(R.integer.shop_columns);
	
		
		((GridView)template.findView(R.id.layout_shop_list_header)).setNumColumns(columns);
	
		Transport transport = new Transport("product_grid", adapter);
		template.bindValueTyped(R.id.layout_shop_list_header, transport, 101);
	}

	@Override
	protected final AbsAsyncData[] createDataSources() 
	{
		return null;
	}

	@Override
	public final void applyFilter()
	{
		super.applyFilter();
		
		// The module's list is copied so that the removals below leave it unchanged.
		ArrayList<Shop> data = new ArrayList<Shop>(((ShopModule)module).getShops());
		
		String filterCondition = getKeyword();
		// A null or empty keyword keeps every shop.
		if(filterCondition != null && filterCondition.length() > 0)
		{
			filterCondition = filterCondition.toLowerCase(Settings.getLocale());
			// Walking backwards means remove(i) only shifts entries already visited, so no shop is
			// skipped; for example, removing index 3 of 5 leaves indices 0 to 2 in place for the
			// steps still to come.
			for(int i = data.size() - 1; i >= 0; i --)
			{
				Shop item = data.get(i);
				
				if(! item.name.toLowerCase(Settings.getLocale()).contains(filterCondition))
				{
					data.remove(i);
				}
			}
		}
		
		((ShopListAdapter)adapter).setItems(data);
	}
	
	public static class ShopListAdapter extends TemplateListAdapter
	{

		final ShopListFragment listFragment;
		public ShopListAdapter(ShopListFragment listFragment, ActivityInterface activityFunc,
				int viewTypeCount)
		{
			super(activityFunc, viewTypeCount);
			
			this.listFragment = listFragment;
		}

		@Override
		public final Object getItem2(int position)
		{
			Filter filter = new Filter();

			// The filter holds exactly this one shop.
			filter.shops.add((Shop)getItem(position));
			
			return filter;
		}
		
		@Override
		protected final void bindView(Object data, int viewType)
		{
			Shop shop = (Shop) data;
			
			template.bindValue(R.id.textview_list_base_title, shop.name);
			
			LaizyImageView.LaizyImageViewInfo imageInfo = new LaizyImageView.LaizyImageViewInfo(
							new ImageLoader.ImageInfo(
									listFragment.definition.optString("list_image_size", "120X120")
									, shop.logoUrl)
					, listFragment.definition.optInt("default_list_drawable", R.drawable.default_avatar));

			template.bindValue(R.id.image_list_base_thumb, imageInfo);
		}
	}

}
