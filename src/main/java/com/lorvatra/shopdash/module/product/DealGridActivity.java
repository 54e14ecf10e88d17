/*
 * Forwards each filter change, with its column mask, to the fragment in the
 * fragment_product_grid_filter slot, which is cast to AbsFilterTabFragment.OnFilterChangeListener.
 */
package com.lorvatra.shopdash.module.product;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.AbsFilterTabActivity;
import com.lorvatra.shopdash.module.filter.AbsFilterTabFragment;
import com.lorvatra.shopdash.module.filter.data.Filter;

public class DealGridActivity extends AbsFilterTabActivity {
	@Override
	public final void onFilterChanged(Filter newFilter, int columns) {
		AbsFilterTabFragment.OnFilterChangeListener frag = (AbsFilterTabFragment.OnFilterChangeListener)
				getFragmentManager().findFragmentById(R.id.fragment_product_grid_filter);
		frag.onFilterChanged(newFilter, columns);
	}
}
