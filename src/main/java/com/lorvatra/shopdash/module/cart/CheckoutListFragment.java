/*
 * Checkout screen for one shop's cart items; the shop id arrives through applyArguments.
 * prepareData looks the shop up to choose between external checkout, when the shop has a checkout
 * URL, and the in-app path. The in-app path first sends the user to login and continues in
 * onResult. Both paths end in startCheckout, which feeds the shop's cart items to a
 * CheckoutRequester. When the request returns, the shop is removed from the cart and the returned
 * URL is opened, or an error is shown, and the activity finishes.
 */
package com.lorvatra.shopdash.module.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mivevel.framework.ModuleManager;
import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.CartModule;
import com.lorvatra.shopdash.module.ShopModule;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.cart.data.CartProduct;
import com.lorvatra.shopdash.module.cart.data.CheckoutRequester;
import com.lorvatra.shopdash.module.shop.data.Shop;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutListFragment extends AbsCartProductListFragment{
	private CheckoutRequester checkoutRequester;

	private boolean externalCheckout;

	public CheckoutListFragment(){
		this.moduleName = "cart";
		this.fragmentId = "checkout_list";
	}

	private void startCheckout(){
		Context context = getContext();
		HashMap<Integer, ArrayList<CartProduct>> cartMap = ((CartModule) module).getCart(context).getItems();

		// cartMap is keyed by shop id; if the cart holds nothing for this shop, get returns null
		// and that null is passed on.
		checkoutRequester.setShopAndProducts(checkoutShopId, cartMap.get(checkoutShopId));

		// The result arrives in onDataLoaded or onAsyncDataError, and each of them hides the
		// loading indicator shown here.
		checkoutRequester.refresh(true);
		((AbsShopdashActivity) getActivityInterface()).showLoading();
		loadData();
	}

	private void hideLoading(){
		((AbsShopdashActivity) getActivityInterface()).hideLoading();
	}

	@Override
	protected final void onCheckout(int id){
		if(externalCheckout){
			startCheckout();
		}else{
			((UserModule) ModuleManager.getModule(getContext(), "user")).getUser(getContext());
			// Checkout resumes in onResult, and only for a complete user.
			getActivityInterface().callWithArgs("login", new Object[]{true});
		}
	}

	@Override
	public final void restoreState(Bundle savedInstanceState){
		super.restoreState(savedInstanceState);

		checkoutShopId = savedInstanceState.getInt("checkout_shop_id", -1);
	}

	@Override
	public final void onDataLoaded(AbsAsyncData data, int flags){
		super.onDataLoaded(data, flags);

		if(data == checkoutRequester){
			hideLoading();

			((CartModule) module).getCart(getContext()).removeShop(getContext(), checkoutShopId);

			String checkoutUrl = checkoutRequester.getCheckoutUrl();
			// A missing URL and an empty URL both count as failure; the activity then finishes
			// only when the user acts on the error.
			if(checkoutUrl == null || checkoutUrl.length() <= 0){
				String onFinishMessage = getString(R.string.checkout_error);
				Runnable onFinish = new Runnable(){
					@Override
					public void run(){
						getActivityInterface().finish();
					}
				};
				((AbsShopdashActivity) getActivityInterface()).showErrorWithAction(onFinishMessage, onFinish);
			}else{
				Common.openUrl(getContext(), checkoutUrl);
				getActivityInterface().finish();
			}
		}
	}

	@Override
	public final void applyArguments(Object id){
		super.applyArguments(id);

		// The argument must be an Integer shop id; anything else throws a ClassCastException here.
		checkoutShopId = (Integer) id;
	}

	@Override
	public final void onAsyncDataError(AbsAsyncData data, int flags){
		// When the request fails, the cart is left as it was and the screen stays open.
		if(data == checkoutRequester){
			hideLoading();
			showMessage(getString(R.string.checkout_process_error));
		}

		super.onAsyncDataError(data, flags);
	}

	@Override
	public final void onResult(Object object){
		super.onResult(object);

		if(object instanceof User){
			// An incomplete user ends the flow here, with no checkout and no message.
			if(((User) object).isComplete()){
				startCheckout();
			}
		}
	}

	@Override
	public final void refreshEmpty(){
		super.refreshEmpty();

		template.bindValueTyped(R.id.lip_header, true, 30);
		// Title, subtitle and message texts come in _ext and _int pairs, picked by
		// externalCheckout.
		template.bindValueTyped(R.id.h_header_title1, externalCheckout ? R.string.checkout_message_title_ext : R.string.checkout_message_title_int, 2);
		template.bindValueTyped(R.id.h_header_title2, externalCheckout ? R.string.checkout_message_title2_ext : R.string.checkout_message_title2_int, 2);
		template.bindValueTyped(R.id.h_header_message, externalCheckout ? R.string.checkout_message_text_ext : R.string.checkout_message_text_int, 2);

		template.bindValue(R.id.lp_cart_btn_checkout, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onCheckout(checkoutShopId);
			}
		});
	}

	@Override
	protected final AbsAsyncData[] createDataSources(){
		if(checkoutRequester == null){
			checkoutRequester = new CheckoutRequester();
		}

		// The cart product list stays first, at index 0, and the requester second; onDataLoaded
		// tells them apart by identity.
		return new AbsAsyncData[]{
				super.createDataSources()[0],
				checkoutRequester
		};
	}

	@Override
	public void onSaveInstanceState(Bundle bundle){
		super.onSaveInstanceState(bundle);

		bundle.putInt("checkout_shop_id", checkoutShopId);
	}

	@Override
	public final void prepareData(){
		// The shop must already be in ShopModule, since an unknown id yields null here.
		// externalCheckout is set before super.prepareData() so it is ready for anything that load
		// triggers.
		Shop shop = ((ShopModule) ModuleManager.getModule(getContext(), "shop")).getShop(checkoutShopId);
		externalCheckout = shop.checkoutUrl != null && shop.checkoutUrl.length() > 0;

		super.prepareData();
	}
}
