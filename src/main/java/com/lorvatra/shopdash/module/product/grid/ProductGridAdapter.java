/*
 * Presents one column of a multi-column product grid as a flat adapter. Each adapter position maps
 * to a row of the shared AbsProductGridList through the column count and column offset. The
 * adapter sizes item views to itemSize, measures the first view once and reports its height. Page
 * requests from the base class are forwarded to the listener.
 */
package com.lorvatra.shopdash.module.product.grid;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.lorvatra.shopdash.R;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.CursorListEntry;

import org.json.JSONObject;

public class ProductGridAdapter extends AbsProductWFavoriteAdapter
{
	private OnGridAdapterActionListener listener;
	
	private int measuredHeight;
	
	
	private int itemSize;
	
	
	private AbsProductGridList list;
	private int columns;
	private int offset;
	
	
	public interface OnGridAdapterActionListener
	{
		public void onPageRequested( int page );
		public void onHeightMeasured( int height );
	}
	
	
	public ProductGridAdapter( ActivityInterface activity, int layout_id, JSONObject config, OnGridAdapterActionListener l )
	{
		super(activity,layout_id,config);
		listener = l;
	}
	
	
	private CursorListEntry getEntry( int position )
	{
		// Picks the entry for this column. With 3 columns and offset 1, position 2 reads list row
		// 2 × 3 + 1 = 7. The list cursor is moved, so the returned entry is the list's current
		// row.
		list.setPosition(position * columns + offset);
		return list.getListEntry();
	}
	
	
	@Override
	protected final View createView( int position, ViewGroup parent )
	{
		final View view = super.createView(position,parent);
		
		LayoutParams params = view.findViewById(R.id.constraint).getLayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		
		// Set width
		View cons_text_view = view.findViewById(R.id.constraint_text);
		params = cons_text_view.getLayoutParams();
		params.width = itemSize;
		
		// Only the first created view is measured; its height is reported once to the listener and
		// reused while measuredHeight stays non-zero.
		if( measuredHeight == 0 )
		{
			// Measure layout with wrap_content height
			view.measure(params.width | MeasureSpec.AT_MOST,MeasureSpec.UNSPECIFIED);
			measuredHeight = view.getMeasuredHeight();

			listener.onHeightMeasured(measuredHeight);
		}
		
		return view;
	}
	
	
	@Override
	public final Object getItem2( int position )
	{
		// Return entry id
		return getEntry(position).getInteger("id");
	}
	
	
	public final void setList( AbsProductGridList l, int cols, int offs )
	{
		offset = offs;
		columns = cols;
		
		
		// Replacing a list clears the old list's cursor, and the favorite cache is cleared because
		// positions now refer to different rows.
		if( list != null && list != l )
			list.clearCursor();
		
		list = l;
		favoriteStates.clear();
		
		if( list == null )
			itemCount = 0;
		else
		{
			int count = list.getCount();
			
			// Counts the rows that reach this column. With 10 entries and 3 columns there are 3
			// whole rows and remainder 1, so offset 0 gets 4 items while offsets 1 and 2 get 3.
			int whole_rows = count / columns;
			int remainder = count % columns;
			
			itemCount = whole_rows + ((offset < remainder) ? 1 : 0);
		}
		
		notifyDataSetChanged();
	}
	
	
	public final AbsProductGridList getList()
	{
		return list;
	}
	
	
	@Override
	public final void requestPage( int page )
	{
		listener.onPageRequested(page);
	}
	
	
	public final void setItemSize( int size )
	{
		itemSize = size;
	}
	
	
	@Override
	public Object getItem( int position )
	{
		return getEntry(position);
	}
}
