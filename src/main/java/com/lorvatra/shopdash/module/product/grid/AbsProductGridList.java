/*
 * Holds the filter, page and page size for an async cursor-backed product list: setFilter drops
 * the current cursor so the next load uses the new filter, and request refuses to load while page
 * is still 0.
 */
package com.lorvatra.shopdash.module.product.grid;

import com.lorvatra.shopdash.module.filter.data.Filter;

import ds.framework.v4.data.AbsAsyncCursorEntry;
import ds.framework.v4.data.AbsAsyncData.OnDataLoadListener;

public abstract class AbsProductGridList extends AbsAsyncCursorEntry
{
	protected Filter filter;
	protected int page;
	protected int pageSize;
	
	
	
	public AbsProductGridList( int page_size )
	{
		super();
		pageSize = page_size;
	}
	
	
	
	public final void setPage( int p )
	{
		page = p;
	}
	
	
	public final void setFilter( Filter f )
	{
		filter = f;
		
		listEntry.setCursor(null);
	}
	
	
	@Override
	public boolean request( OnDataLoadListener listener, int id )
	{
		if( page == 0 )
			return false;
		else
			return super.request(listener,id);
	}
	
	
	public final int getPage()
	{
		return page;
	}
}
