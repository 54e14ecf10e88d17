/*
 * Binds product entries into a template view and keeps each row's favorite state on screen. Each
 * bind asks subclasses for a further page once the position passes loadedCount. Each bind also
 * registers a click handler that sends the toggled favorite to the favorite module and caches the
 * new state by position. Subclasses supply requestPage and set itemCount, which getCount returns.
 */
package com.lorvatra.shopdash.module.product.grid;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.FavoriteModule;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.AbsTemplateAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AbsProductWFavoriteAdapter extends AbsTemplateAdapter<CursorListEntry>
{
	private JSONObject config;
	private int loadedCount;
	protected int itemCount;
	/**
	 * Favorite states toggled in this session, keyed by adapter position; an entry here overrides
	 * the entry's own is_favorite column until a subclass clears the map.
	 */
	protected HashMap<Integer,Boolean> favoriteStates = new HashMap<Integer,Boolean>();
	
	
	public AbsProductWFavoriteAdapter( ActivityInterface activity, int layout_id, JSONObject iconfig )
	{
		super(activity,layout_id);
		
		config = iconfig;
	}
	
	
	public abstract void requestPage( int page );
	
	
	@Override
	public int getCount()
	{
		return itemCount;
	}
	
	
	@Override
	protected final void bindView( final CursorListEntry entry, final int position )
	{
		ProductView product_view = (ProductView) template.findView(0);
		product_view.bindEntry(template,entry,config,position);
		
		
		// A position beyond loadedCount means the rows loaded so far do not cover it. The position
		// itself, not a page number, is passed to requestPage.
		if( position > loadedCount )
		{
			requestPage(position);
		}
		
		
		final Transport t = new Transport("product_entry",entry.getInteger("id"));
		
		
		template.applyToView(product_view,t,100);
		
		final Context context = activity.getContext();
		
		
		template.setOnClickListener(R.id.favorite,new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				CursorListEntry clickedEntry = (CursorListEntry) getItem(position);
				// The item is looked up again at click time rather than captured. The new state
				// inverts the cached state if there is one, otherwise the stored is_favorite
				// value, so repeated clicks keep alternating.
				boolean fav = favoriteStates.containsKey(Integer.valueOf(position)) ?
						!favoriteStates.get(position) :
						!clickedEntry.getBoolean("is_favorite");
				
				((FavoriteModule) ModuleManager.getModule(context,"favorite")).setFavorite((ActivityBase) activity,ModuleManager.getConfig(context).getAppId(),"product",clickedEntry.getInteger("id").intValue(),fav);
				
				favoriteStates.put(position,fav);
				setFavoriteIcon((ImageView) v,fav);
			}
		});
		
		// The cached state is read the same way as in the click handler, so a recycled view shows
		// a toggle made before the row scrolled away.
		boolean favorite = favoriteStates.containsKey(Integer.valueOf(position)) ?
				favoriteStates.get(position) :
				entry.getBoolean("is_favorite");
		
		setFavoriteIcon((ImageView) template.findView(R.id.favorite),favorite);
	}
	
	
	static void setFavoriteIcon( ImageView v, boolean fav )
	{
		v.setImageResource(fav ? R.drawable.fav_on_small : R.drawable.fav_off_small);
	}
	
	
	public final void setLoadedCount( int c )
	{
		loadedCount = c;
	}
}
