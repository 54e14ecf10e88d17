/*
 * Base activity that hosts an AbsFilterFragment found under R.id.filter_fragment and acts as that
 * fragment's change listener. It routes applyFilter, collapsing, tab closing and back presses to
 * the fragment. The fragment is looked up in onResume and kept once found, so applyFilter and
 * closeFilterTab need a resume that has found it.
 */
package com.lorvatra.shopdash.module.filter;

import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.filter.AbsFilterTabFragment.OnFilterChangeListener;
import com.lorvatra.shopdash.module.filter.data.Filter;

public abstract class AbsFilterTabActivity extends AbsShopdashActivity implements OnFilterChangeListener {

    AbsFilterFragment filterFragment;

    public final void applyFilter(Filter filter, int state) {
        this.filterFragment.applyFilter(filter, state);
    }

    public final void collapseFilter(){
        if(this.filterFragment != null) {
            this.filterFragment.collapseFilter();
        }
    }

    /**
     * The cast requires the hosted filter fragment to be a FilterTabsFragment.
     */
    public final void closeFilterTab(){
        ((FilterTabsFragment) this.filterFragment).closeTab();
    }

    @Override
    public void onBackPressed(){
        // An expanded panel takes the back press and collapses; otherwise the activity handles
        // back as usual.
        if(this.filterFragment != null && this.filterFragment.isExpanded()){
            this.filterFragment.collapseFilter();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(this.filterFragment == null){
            // Registering the activity as listener is what confirmFilter later calls.
            this.filterFragment = (AbsFilterFragment) this.getFragmentManager().findFragmentById(R.id.filter_fragment);
            if(this.filterFragment != null){
                this.filterFragment.setOnFilterChangeListener(this);
            }
        }
    }
}
