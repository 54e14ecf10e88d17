/*
 * Registers the shop tables and reads every shop from the local database into an id map and an
 * ordered list. It also tracks a shop download during preloading. loadShops rebuilds both
 * collections from one query, so they hold the same Shop objects, and getShop finds nothing until
 * it has run. isPreloaded stays false until preload has created the downloader.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;
import android.database.Cursor;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.Global;
import com.lorvatra.shopdash.module.shop.data.Shop;
import com.lorvatra.shopdash.module.shop.data.ShopsDownloader;
import com.lorvatra.shopdash.module.shop.data.TableShop;
import com.lorvatra.shopdash.module.shop.data.TableShopVSGroup;

import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.db.Condition;
import ds.framework.v4.db.Table;
import ds.framework.v4.db.TableQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopModule extends Module implements PreloaderModuleInterface{
	public ShopModule() {
		super("shop");

		shopsById = new HashMap<Integer, Shop>();
		shops = new ArrayList<Shop>();
	}

	private HashMap<Integer, Shop> shopsById;

	private ArrayList<Shop> shops;
	
	@Override
	public final Table[] getTables(){
		Table[] tables = new Table[]{
				new TableShop(),
				new TableShopVSGroup()
		};
		
		return tables;
	}

	public final Shop getShop(int id){
		return shopsById.get(id);
	}

	public final void loadShops(){
		shopsById.clear();
		shops.clear();
		
		TableQuery query = new TableQuery("shop", "shop", Global.getDb());
		// The left join keeps shops that have no group, and grouping by shop.id collapses a shop
		// in several groups into one row, so each shop appears once.
		query.join("shop_vs_group", "svsg", "LEFT", new Condition("shop.id", "svsg.shop_id"));
		query.select(new String[]{"shop.*"});
		
		query.distinct();
		query.groupBy("shop.id");
		// Rows are ordered by priority, then group id, then name; the list keeps this order and
		// the map does not.
		query.orderBy("priority", false);
		query.orderBy("svsg.group_id", false);
		query.orderBy("name");
		
		Cursor cursor = null;
		// Any Throwable during the query or while reading rows is swallowed, which leaves the
		// collections with the rows read so far, possibly none; the finally block still closes the
		// cursor.
		try{
			cursor = query.execute();
			if(cursor.moveToFirst()){
				CursorListEntry entry = new CursorListEntry(cursor);
				
				do{
					Shop shop = new Shop(entry);
					shopsById.put(shop.id, shop);
					this.shops.add(shop);
				}while(cursor.moveToNext());
			}
		}catch(Throwable e1){
		}finally{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns the live map itself, which the next loadShops clears and refills in place.
	 */
	public final HashMap<Integer, Shop> getShopsById(){
		return shopsById;
	}
	
	public final ArrayList<Shop> getShops() {
		return shops;
	}

	private ShopsDownloader downloader;

	@Override
	public final void preload(Context context) {
		downloader = new ShopsDownloader();
		downloader.setDownloaded(downloader.needsDownload());
	}

	@Override
	public final boolean isPreloaded(Context context) {
		if(downloader==null)
			return false;

		return downloader.isDownloaded();
	}


	@Override
	public final void onCleared() {
	}
}
