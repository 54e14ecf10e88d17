package com.lorvatra.shopdash.widget;

class LoopViewPager$1 implements Runnable {
    final LoopViewPager pager;

    LoopViewPager$1(LoopViewPager pager) {
        this.pager = pager;
    }

    /**
     * A hidden pager is not advanced or rescheduled; onVisibilityChanged starts it again.
     */
    public void run() {
        if(pager.isShown()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            pager.scheduleNext(1);
        }

    }
}
