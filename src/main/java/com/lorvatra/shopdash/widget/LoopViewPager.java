package com.lorvatra.shopdash.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatra.shopdash.AbsCell;

import java.util.ArrayList;

/**
 * ViewPager that wraps from the last page to the first and can advance itself on a timer.
 */
public class LoopViewPager extends ViewPager {
    private int interval = 0;
    private int touchMultiplier = 1;

    private final Runnable autoSlideTask = new LoopViewPager$1(this);

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An interval of 0 or less disables auto-slide. Delay is interval × multiplier, e.g. 3000 × 2
     * = 6000 ms.
     */
    void scheduleNext(int durationMultiplier) {
        if(this.interval > 0) {
            this.postDelayed(this.autoSlideTask, (long)(this.interval * durationMultiplier));
        }

    }

    public final void startAutoSlide(int interval, int touchMultiplier) {
        this.interval = interval;
        this.touchMultiplier = touchMultiplier;
        this.scheduleNext(1);
    }

    public final void setItems(ArrayList<AbsCell> items) {
        this.setAdapter(new LoopViewPager$LoopPagerAdapter(this, this, items));
        // Item 1 is the first real page; positions 0 and getCount() - 1 are edge pages the page
        // listener swaps out.
        this.setCurrentItem(1, false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is ACTION_UP.
        if(event.getAction() == 1) {
            this.performClick();
        }

        // Any touch restarts the timer with the longer touch delay.
        this.removeCallbacks(this.autoSlideTask);
        this.scheduleNext(this.touchMultiplier);
        return super.onTouchEvent(event);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden pager stops sliding; when it is shown again, it restarts with the normal delay.
        this.removeCallbacks(this.autoSlideTask);
        if(this.isShown()) {
            this.scheduleNext(1);
        }

    }

    public boolean performClick() {
        return super.performClick();
    }
}
