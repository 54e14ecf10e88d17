package com.lorvatra.shopdash.module;

import com.lorvatra.shopdash.module.user.data.FavoriteList;

/**
 * One-off thread that runs a favorites sync off the caller's thread.
 */
class FavoriteModule$1 extends Thread {

	final FavoriteModule module;

    FavoriteModule$1(FavoriteModule favoritemodule) {
		super();
		module = favoritemodule;
	}

	@Override
    public void run() {
		FavoriteList favoriteList = new FavoriteList();
		favoriteList.syncFavorites(false);
    }

}
