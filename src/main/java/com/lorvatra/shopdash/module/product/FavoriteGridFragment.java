/*
 * A product grid of favorites: it forces the argument "favorite", downloads through a
 * FavoriteDownloader capped by the max_favorite_count config value, and reloads its data whenever
 * a result comes back. After each empty-state refresh it shows the suggestion placeholders only to
 * users who aren't logged in.
 */
package com.lorvatra.shopdash.module.product;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.data.ShopdashDownloadable;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.product.grid.FavoriteDownloader;

public class FavoriteGridFragment extends ProductGridFragment {
	private int maxFavoriteCount;

	public FavoriteGridFragment() {
		fragmentId = "favorite_grid";
	}

	@Override
	public final void loadModule() {
		super.loadModule();

		// 0 means not loaded yet; the default is 200, and a configured 0 is read again on each
		// loadModule.
		if (maxFavoriteCount == 0) {
			maxFavoriteCount = ModuleManager.getConfig(getContext()).getConfig().optInt("max_favorite_count", 200);
		}
	}

	@Override
	public final void applyArguments(Object in) {
		super.applyArguments("favorite");
	}

	@Override
	public final void onResult(Object out) {
		super.onResult(out);
		reloadData();
	}

	@Override
	public final void refreshEmpty() {
		super.refreshEmpty();

		UserModule userModule = (UserModule) ModuleManager.getModule(getContext(), "user");

		boolean showSuggestion = !userModule.getUser(getContext()).isLoggedIn();

		template.bindValueLabeled(R.id.no_result_place_holder_suggestion, showSuggestion, 32, "");
		template.bindValueLabeled(R.id.no_result_favorite_place_holder_overlay, showSuggestion, 30, "");
	}


	@Override
	protected final ShopdashDownloadable createDownloader() {
		// The cap is read in loadModule, so it is still 0 if that hasn't run.
		return new FavoriteDownloader(maxFavoriteCount);
	}
}
