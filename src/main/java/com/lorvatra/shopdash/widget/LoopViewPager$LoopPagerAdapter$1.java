package com.lorvatra.shopdash.widget;

import android.support.v4.view.ViewPager;

class LoopViewPager$LoopPagerAdapter$1 implements ViewPager.OnPageChangeListener {
    final LoopViewPager$LoopPagerAdapter adapter;
    private final ViewPager pager;

    LoopViewPager$LoopPagerAdapter$1(LoopViewPager$LoopPagerAdapter adapter, ViewPager viewPager) {
        this.adapter = adapter;
        this.pager = viewPager;
    }

    public void onPageScrollStateChanged(int state) {
        // State 0 is SCROLL_STATE_IDLE, so the jump waits until the swipe animation ends.
        if(state == 0) {
            // when resting on an edge page, jump without animation to the matching page on the other side
            if(adapter.currentPosition == 0) {
                // With 5 cells, resting on 0 jumps to 3, and resting on 4 jumps to 1.
                pager.setCurrentItem(adapter.getCount() - 2, false);
            } else if(adapter.currentPosition == adapter.getCount() - 1) {
                pager.setCurrentItem(1, false);
            }
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Tracks the selected page for the idle check above.
     */
    public void onPageSelected(int position) {
        adapter.currentPosition = position;
    }
}
