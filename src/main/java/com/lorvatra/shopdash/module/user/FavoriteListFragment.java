/*
 * Lists the user's favorite products in a grid backed by a FavoriteList data source and a cursor
 * adapter. bindViews reflects login state and wires the sign-in and browse buttons through
 * Transports. Each row opens its product or removes it from favorites, and both a removal and a
 * returned result reload the list.
 */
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

public class FavoriteListFragment extends AbsShopdashFragment {
	private int maxFavorites;
	private FavoriteList favoriteList;

	/**
	 * Module "user" and id "favorite_list" identify this fragment to the base class.
	 */
	public FavoriteListFragment() {
		this.moduleName = "user";
		this.fragmentId = "favorite_list";
	}

	@Override
	public final void loadModule() {
		super.loadModule();
		// Zero means not yet read, so the app config's max_favorite_count is looked up once,
		// giving 200 when the key is absent.
		if (this.maxFavorites == 0) {
			Context context = getContext();
			this.maxFavorites = ModuleManager.getConfig(context).getConfig()
					.optInt("max_favorite_count", 200);
		}
	}

	@Override
	public final void onResult(Object result) {
		super.onResult(result);
		// A returned result, such as a completed login, can change which favorites apply, so the
		// list reloads.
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
		UserModule userModule = (UserModule) ModuleManager.getModule(
				getContext(), "user");
		User user = userModule.getUser(getContext());
		// Login state drives both the not-logged-in text and the empty-favorites text, each bound
		// with its own type code.
		boolean loggedIn = user.isLoggedIn();
		this.template.bindValueLabeled(R.id.text_result_not_logged_in,
				Boolean.valueOf(loggedIn), 30, "");
		this.template.bindValueLabeled(R.id.text_favorite_empty,
				Boolean.valueOf(loggedIn), 32, "");
		this.template.bindValueTyped(R.id.button_sign_in,
				new Transport("facebook_login"), 100);
		this.template.bindValueTyped(R.id.button_browse_collections,
				new Transport("collections"), 100);
		// The column count comes from resources, so it can differ per screen configuration.
		int columns = getResources().getInteger(R.integer.menu10_columns);
		GridView gridView = (GridView) this.template
				.findView(getListId());
		gridView.setNumColumns(columns);
	}

	@Override
	protected final AbsAsyncData[] createDataSources() {
		// Created once, so repeated calls hand back the same data source.
		if (this.favoriteList == null)
			this.favoriteList = new FavoriteList();
		return new AbsAsyncData[] {this.favoriteList};
	}

	public class FavoriteListAdapter extends CursorListAdapter {
		public FavoriteListAdapter(ActivityInterface activityInterface,
				int layout) {
			super(activityInterface, layout);
		}

		@Override
		public final Object getItem2(int position) {
			// Returns the row's product id rather than the row entry.
			return ((CursorListEntry) getItem(position)).getInteger("id");
		}

		@Override
		protected final void bindView(Object item, final int position) {
			CursorListEntry entry = (CursorListEntry) item;
			// The row's ProductView fills itself from the entry using the fragment's definition.
			ProductView productView = (ProductView) this.template
					.findView(0);
			productView.bindEntry(this.template, entry,
					FavoriteListFragment.this.definition, position);
			// The row is bound to a product_entry transport that carries the entry's id.
			Transport transport = new Transport(
					"product_entry",
					entry.getInteger("id"));
			this.template.bindValueTyped(0, transport, 100);
			this.template.bindValue(R.id.button_delete,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Context context = FavoriteListFragment.this.getContext();
							Favorite favorite = (Favorite) ModuleManager
									.getModule(context, "favorite");
							// The entry is read by position at click time; the favorite is set to
							// false for this app and product id, then the list reloads so the row
							// disappears.
							ActivityBase activityBase = (ActivityBase) FavoriteListFragment.FavoriteListAdapter.this.activity;
							favorite.setFavorite(activityBase,
									ModuleManager.getConfig(context).getAppId(),
									"product",
									((CursorListEntry) FavoriteListFragment.FavoriteListAdapter.this
											.getItem(position)).getInteger("id").intValue(),
									false);
							FavoriteListFragment.this.reloadData();
						}
					});
		}
	}
}
