/*
 * Registers the product tables and keeps cached product rows within a configurable age. preload
 * deletes product rows whose timestamp is older than max_cache_time seconds (default 86400). It
 * does this only when a network connection is present, so while offline the old rows stay.
 * isPreloaded remembers the wall-clock second of its previous call in cacheTimestamp and reports
 * false once the gap since then reaches the cache time.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.product.data.TableAttribute;
import com.lorvatra.shopdash.module.product.data.TableAttributeValue;
import com.lorvatra.shopdash.module.product.data.TableProduct;
import com.lorvatra.shopdash.module.product.data.TableProductImage;
import com.lorvatra.shopdash.module.product.data.TableProductVSAttribute;
import com.lorvatra.shopdash.module.product.data.TableProductVSRelated;
import com.lorvatra.shopdash.module.product.data.TableProductVSSimilar;

import ds.framework.v4.Global;
import ds.framework.v4.db.Db;
import ds.framework.v4.db.Table;
import ds.framework.v4.io.ConnectionChecker;

public class ProductModule extends Module implements PreloaderModuleInterface{
	public ProductModule() {
		super("product");
	}

	@Override
	public final Table[] getTables(){
		Table[] tables = new Table[]{
				new TableProduct(),
				new TableProductImage(),
				new TableProductVSRelated(),
				new TableProductVSSimilar(),
				new TableAttribute(),
				new TableProductVSAttribute(),
				new TableAttributeValue()
		};
		
		return tables;
	}
	
	@Override
	public final void preload(Context context) {
		Global.getDb();
		if(ConnectionChecker.isConnected(context)){
			int maxCacheTime = ModuleManager.getConfig(context).getConfig().optInt("max_cache_time", 86400);
			// Seconds, the same unit as max_cache_time; at 1,000,000 with the default 86400 the
			// delete removes rows with a timestamp below 913600.
			long curTime = System.currentTimeMillis() / 1000;
			// drop products older than the allowed cache time
			Db.delete("product", "timestamp<"+(curTime-maxCacheTime));
		}
	}
	
	/**
	 * Second of the last isPreloaded call; 0 means it has not been called yet, so the first call
	 * always returns true.
	 */
	private int cacheTimestamp;
	
	@Override
	public final boolean isPreloaded(Context context) {
		int maxCacheTime = ModuleManager.getConfig(context).getConfig().optInt("max_cache_time", 86400);
		boolean preloaded = true;
		if(cacheTimestamp==0){
			cacheTimestamp = (int) (System.currentTimeMillis() / 1000);
		}else{
			if(cacheTimestamp<=System.currentTimeMillis()/1000-maxCacheTime){
				preloaded = false;
			}
			cacheTimestamp = (int) (System.currentTimeMillis() / 1000);
		}

		return preloaded;
	}

}
