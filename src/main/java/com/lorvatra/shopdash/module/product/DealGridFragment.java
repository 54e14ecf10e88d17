package com.lorvatra.shopdash.module.product;

public class DealGridFragment extends ProductGridFragment {
	@Override
	public final void setCategory(Object in) {
		super.setCategory((Object) "deal");
	}
}
