package com.lorvatra.shopdash.module.user;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.ActivityBase;
import com.mivevel.framework.module.Favorite;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.user.data.FavoriteList;
import com.lorvatra.shopdash.module.user.data.User;
import com.lorvatra.shopdash.widget.ProductView;

import ds.framework.v4.app.ActivityInterface;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.data.CursorListEntry;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.widget.CursorListAdapter;
import ds.framework.v4.widget.DSAdapterInterface;

/**
 * Grid of the user's favorite products, with an empty view and a prompt shown according to login
 * state.
 */
public class FavoriteListFragment extends AbsShopdashFragment {
	private int maxFavorites;
	private FavoriteList favoriteList;

	public FavoriteListFragment() {
		this.moduleName = "user";
		this.fragmentId = "favorite_list";
	}

	@Override
	public final void loadModule() {
		super.loadModule();
		// Zero means not yet read, so the config is consulted only once. It falls back to 200 when
		// the key is absent.
		if (this.maxFavorites == 0) {
			Context localContext = getContext();
			this.maxFavorites = ModuleManager.getConfig(localContext).getConfig()
					.optInt("max_favorite_count", 200);
		}
	}

	/**
	 * Reloads after returning from another page, so logins or removals made there show up.
	 */
	@Override
	public final void onResult(Object paramObject) {
		super.onResult(paramObject);
		reloadData();
	}

	@Override
	public final DSAdapterInterface createAdapter() {
		return new FavoriteListAdapter(getActivityInterface(),
				this.rowLayout);
	}

	@Override
	public final int getHeaderLayout() {
		return R.id.view_data_list;
	}

	@Override
	public final int getListId() {
		return R.id.favorite_list;
	}

	@Override
	public final int getEmptyViewId() {
		return R.id.layout_empty_favorite;
	}

	@Override
	public final void bindViews() {
		super.bindViews();
		UserModule localUserModule = (UserModule) ModuleManager.getModule(
				getContext(), "user");
		User localUser = localUserModule.getUser(getContext());
		boolean bool = localUser.isLoggedIn();
		this.template.bindValueLabeled(R.id.text_result_not_logged_in,
				Boolean.valueOf(bool), 30, "");
		this.template.bindValueLabeled(R.id.text_favorite_empty,
				Boolean.valueOf(bool), 32, "");
		this.template.bindValueTyped(R.id.button_sign_in,
				new Transport("facebook_login"), 100);
		this.template.bindValueTyped(R.id.button_browse_collections,
				new Transport("collections"), 100);
		// The column count comes from resources, so it can differ by screen configuration.
		int i = getResources().getInteger(R.integer.menu10_columns);
		GridView localGridView = (GridView) this.template
				.findView(getListId());
		localGridView.setNumColumns(i);
	}

	@Override
	protected final AbsAsyncData[] createDataSources() {
		// The same FavoriteList is reused across calls instead of starting a new data source.
		if (this.favoriteList == null)
			this.favoriteList = new FavoriteList();
		AbsAsyncData[] arrayOfAbsAsyncData = new AbsAsyncData[1];
		arrayOfAbsAsyncData[0] = this.favoriteList;
		return arrayOfAbsAsyncData;
	}

	public class FavoriteListAdapter extends CursorListAdapter {
		public FavoriteListAdapter(ActivityInterface paramActivityInterface,
				int paramLayout) {
			super(paramActivityInterface, paramLayout);
		}

		@Override
		public final Object getItem2(int paramInt) {
			return ((CursorListEntry) getItem(paramInt)).getInteger("id");
		}

		@Override
		protected final void bindView(Object paramObject, final int paramInt) {
			CursorListEntry localCursorListEntry1 = (CursorListEntry) paramObject;
			ProductView localProductView = (ProductView) this.template
					.findView(0);
			localProductView.bindEntry(this.template, localCursorListEntry1,
					FavoriteListFragment.this.definition, paramInt);
			Transport localTransport = new Transport(
					"product_entry",
					localCursorListEntry1.getInteger("id"));
			this.template.bindValueTyped(0, localTransport, 100);
			this.template.bindValue(R.id.button_delete,
					new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							// The row is looked up by position at click time. Its "id" must be an
							// Integer or the cast throws.
							Context localContext = FavoriteListFragment.this.getContext();
							Favorite localFavorite = (Favorite) ModuleManager
									.getModule(localContext, "favorite");
							ActivityBase localActivityBase = (ActivityBase) FavoriteListFragment.FavoriteListAdapter.this.activity;
							// Passing false removes the product from favorites. The reload then
							// drops the row.
							localFavorite.setFavorite(localActivityBase,
									ModuleManager.getConfig(localContext).getAppId(),
									"product",
									((Integer) ((CursorListEntry) FavoriteListFragment.FavoriteListAdapter.this
											.getItem(paramInt)).getInteger("id")).intValue(),
									false);
							FavoriteListFragment.this.reloadData();
						}
					});
		}
	}
}
