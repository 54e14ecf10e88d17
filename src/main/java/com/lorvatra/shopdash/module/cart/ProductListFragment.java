/*
 * Full cart screen: its checkout button forwards the chosen shop id to the activity's checkout
 * call, and the footer is rebound to a collections transport whenever visibility changes.
 */
package com.lorvatra.shopdash.module.cart;

import com.lorvatra.shopdash.R;

import ds.framework.v4.datatypes.Transport;

public class ProductListFragment extends AbsCartProductListFragment{
	public ProductListFragment(){
		moduleName = "cart";
		fragmentId = "cart_product_list";
	}

	@Override
	protected final void onCheckout(int id){
		getActivityInterface().callWithArgs("checkout", new Object[]{id});
	}

	@Override
	public final void onVisibilityChanged(boolean isVisible){
		super.onVisibilityChanged(isVisible);

		template.bindValueTyped(R.id.lip_footer, new Transport("collections"), 100);
	}
	
	@Override
	public final int getListId(){
		return R.id.checkout_cart_products;
	}
}
