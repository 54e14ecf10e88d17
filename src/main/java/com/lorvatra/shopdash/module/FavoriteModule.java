package com.lorvatra.shopdash.module;

import android.content.Context;

import com.mivevel.framework.module.Favorite;

import ds.framework.v4.db.Db;

public class FavoriteModule extends Favorite {
	
	private long lastLoadTime = 0;

	@Override
	public final void applyFavorite(Context context, Db db, int productId, String szType, int isFavorite, boolean force, boolean callback, boolean useTransaction) {
		super.applyFavorite(context, db, productId, szType, isFavorite, force, callback, useTransaction);
		// At most one background sync every 20 seconds (20000 ms), however many favorites change
		// in that time. The time is recorded right after the thread starts.
		if(lastLoadTime < System.currentTimeMillis()-20000) {
			new FavoriteModule$1(this).start();
			
			lastLoadTime = System.currentTimeMillis();
		}
	}
}
