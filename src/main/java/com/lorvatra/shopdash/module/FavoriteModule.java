/*
 * Extends the framework favorite handling so that applying a favorite also starts a background
 * sync of the favorite list, at most once per 20 seconds.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;

import com.lorvatra.shopdash.module.user.data.FavoriteList;
import com.mivevel.framework.module.Favorite;

import ds.framework.v4.db.Db;

public class FavoriteModule extends Favorite {
	
	private long lastLoadTime = 0;

	@Override
	public final void applyFavorite(Context context, Db db, int productId, String szType, int isFavorite, boolean force, boolean callback, boolean useTransaction) {
		super.applyFavorite(context, db, productId, szType, isFavorite, force, callback, useTransaction);
		// lastLoadTime starts at 0, so the first call always syncs. A later call within 20000 ms
		// of the last sync start skips the sync.
		if(lastLoadTime < System.currentTimeMillis()-20000) {
			new SyncThread(this).start();
			
			lastLoadTime = System.currentTimeMillis();
		}
	}

	static class SyncThread extends Thread {

		final FavoriteModule module;

		SyncThread(FavoriteModule favoritemodule) {
			super();
			module = favoritemodule;
		}

		@Override
		public void run() {
			// Each run syncs through a new FavoriteList on this thread.
			FavoriteList favoriteList = new FavoriteList();
			favoriteList.syncFavorites(false);
		}

	}
}
