/*
 * A product grid that always applies the argument "deal", whatever argument it is given.
 */
package com.lorvatra.shopdash.module.product;

public class DealGridFragment extends ProductGridFragment {
	@Override
	public final void applyArguments(Object in) {
		super.applyArguments("deal");
	}
}
