/*
 * Downloads product pages for several grid filters in one batched request and imports them into
 * the local database. init copies the filters and sets one offset per filter. needsDownload sends
 * a sub-request for each filter still open, then walks the numbered replies in the same order. It
 * advances each offset or marks it -1 when the filter is exhausted. loadMore triggers another
 * reload only while some filter remains open.
 */
package com.lorvatra.shopdash.module.product.grid;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.TheDb;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.io.JSONToDb;
import com.lorvatra.shopdash.io.Request;
import com.lorvatra.shopdash.module.ProductModule;
import com.lorvatra.shopdash.module.filter.data.Filter;
import com.lorvatra.shopdash.module.filter.data.ProductGridFilters;
import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.shop.data.Shop;
import com.lorvatra.shopdash.module.tag.data.Tag;

import ds.framework.v4.Global;
import ds.framework.v4.common.Debug;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridDownloader extends ShopdashDownloadable
{
	/**
	 * Stays -1 until init runs; the limit sent for filter i is pageSize × limits[i].
	 */
	protected int pageSize = -1;
	
	/**
	 * One entry per filter: the next row offset to request, or -1 once that filter needs no more
	 * downloads.
	 */
	protected int[] offsets = new int[0];
	protected int[] limits = new int[0];
	
	private ProductGridFilters filters;
	
	private Filter defaultFilter;
	
	
	public GridDownloader()
	{
		super(false);
	}
	
	
	protected Request createRequest( Context context )
	{
		return new Request(context,"product.grid");
	}
	
	
	/**
	 * limits must have at least f.size() entries. A filter whose limit is 0 or less starts at -1
	 * and is never requested.
	 */
	public final void init( ProductGridFilters f, int[] limits, int ps, Filter user_filter )
	{
		pageSize = ps;
		
		if( user_filter != null )
			defaultFilter = user_filter;
		else
			defaultFilter = new Filter();
		
		this.limits = limits;
		
		// The filters are copied, so later changes to f do not alter what this downloader
		// requests.
		filters = f.copyFilters();
		
		int filter_count = f.size();
		offsets = new int[filter_count];

		for( int i = 0; i < filter_count; i++ )
			offsets[i] = (this.limits[i] > 0) ? 0 : -1;
	}
	
	
	public final boolean hasMore( int index )
	{
		return offsets[index] >= 0;
	}
	
	
	@Override
	public boolean needsDownload()
	{
		boolean success = false;
		
		try
		{
			Context context = Global.getContext();
			
			ProductModule product_module = (ProductModule) ModuleManager.getModule(context,"product");
			JSONObject aliases = product_module.getJSONObject("product_subentry_table_aliases");
			TheDb db = (TheDb) Global.getDb();
			
			Request request = createRequest(context);
			
			JSONObject request_json = new JSONObject();
			
			// Sub-requests are keyed "1", "2", … over open filters only, not by filter index. With
			// filters 0 and 2 open and 1 closed, filter 2 is sent as "2". The reply loop below
			// skips the same closed filters to match the keys back, so offsets must not change
			// between the two loops.
			int activeIndex = 0;
			int fcount = filters.size();
			
			for( int i = 0; i < fcount; i++ )
			{
				if( offsets[i] == -1 )
					continue;
				
				// Build filter params
				
				Filter filter = filters.get(i);
				JSONObject filterRequest = new JSONObject();
				
				// Add shop IDs
				ArrayList<Shop> shops = filter.shops;
				
				// An empty list on the filter falls back to the default filter's list; ids are
				// joined with commas, e.g. "3,7,12". The same applies to tags and groups.
				if( shops.isEmpty() )
					shops = defaultFilter.shops;
				
				if( !shops.isEmpty() )
				{
					String str = "";
					
					for( Shop shop : shops )
					{
						if( str != "" )
							str += ",";
						
						str += shop.id;
					}
					
					filterRequest.put("shops",str);
				}
				
				// Add tag IDs
				ArrayList<Tag> tags = filter.tags;
				
				if( tags.isEmpty() )
					tags = defaultFilter.tags;
				
				if( !tags.isEmpty() )
				{
					String str = "";
					
					for( Tag tag : tags )
					{
						if( str != "" )
							str += ",";
						
						str += tag.id;
					}
					
					filterRequest.put("tags",str);
				}
				
				// Add group IDs
				ArrayList<Group> groups = filter.groups;
				
				if( groups.isEmpty() )
					groups = defaultFilter.groups;
				
				if( !groups.isEmpty() )
				{
					String str = "";
					
					for( Group group : groups )
					{
						if( str != "" )
							str += ",";
						
						str += group.id;
					}
					
					filterRequest.put("groups",str);
				}
				
				// Add price range
				if( filter.minPrice > -1 )
					filterRequest.put("price_from",filter.minPrice);
				
				if( filter.maxPrice > -1 )
					filterRequest.put("price_to",filter.maxPrice);
				
				// Add keyword
				if( filter.keyword != null && filter.keyword.length() > 0 )
					filterRequest.put("keyword",filter.keyword);
				
				if( filter.dealsOnly )
					filterRequest.put("deals",filter.dealsOnly);
				
				// Add order, limit and offset
				filterRequest.put("order","id");
				filterRequest.put("sort","desc");
				// With pageSize 10 and limits[i] 3, each sub-request asks for 30 products starting
				// at offsets[i].
				filterRequest.put("limit",pageSize * limits[i]);
				filterRequest.put("offset",offsets[i]);
				
				request_json.put(Integer.toString(activeIndex + 1),filterRequest);
				activeIndex++;
			}
			
			request.addParam("requests",request_json,1);
			request.setFormat("json");

			request.send();
			request.finish();
			
			JSONObject json = request.getResponse();
			JSONToDb json_to_db = new JSONToDb(db);
			
			JSONObject products_list = json.getJSONObject("data");
			
			activeIndex = 0;
			
			for( int i = 0; i < fcount; i++ )
			{
				if( offsets[i] == -1 )
					continue;
				
				JSONObject products_json = products_list.getJSONObject(Integer.toString(activeIndex + 1));
				JSONArray json_products = products_json.getJSONArray("data");
				int entity_count = json_products.length();
				
				// A reply shorter than the requested limit closes the filter. With a limit of 30,
				// 30 rows move the offset forward by 30, while 12 rows set it to -1.
				if( entity_count < (pageSize * limits[i]) )
				{
					// No more products
					offsets[i] = -1;
				}
				else
					offsets[i] += entity_count;
				
				json_to_db.importArray(json_products,"product",aliases);
				
				activeIndex++;
			}
			
			success = true;
		}
		catch( Throwable e )
		{
			// An exception at any point returns false. Offsets already advanced for earlier
			// replies in this call stay advanced.
			Debug.printStackTrace(e);
		}
		
		return success;
	}
	
	
	/**
	 * Calls reload() only if some filter still has rows left; returns false when every
	 * offset is -1.
	 */
	public final boolean loadMore()
	{
		boolean successful = false;
		
		int fcount = filters.size();
		
		for( int i = 0; i < fcount; i++ )
		{
			if( offsets[i] >= 0 )
			{
				reload();
				successful = true;
				break;
			}
		}
		
		return successful;
	}
}
