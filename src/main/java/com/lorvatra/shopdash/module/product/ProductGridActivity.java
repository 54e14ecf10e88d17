/*
 * Passes every filter change to the fragment in the tab container, which must implement
 * AbsFilterTabFragment.OnFilterChangeListener or the cast throws.
 */
package com.lorvatra.shopdash.module.product;

import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.AbsFilterTabActivity;
import com.lorvatra.shopdash.module.filter.AbsFilterTabFragment;
import com.lorvatra.shopdash.module.filter.data.Filter;

public class ProductGridActivity extends AbsFilterTabActivity {

	@Override
	public void onFilterChanged(Filter filter, int index) {
		((AbsFilterTabFragment.OnFilterChangeListener) getFragmentManager().findFragmentById(R.id.apt_fl_tab_container))
				.onFilterChanged(filter, index);
	}
}
