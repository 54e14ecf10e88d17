/*
 * A ViewPager that wraps around at its ends and can advance itself on a timer. setItems installs a
 * LoopPagerAdapter and starts on page 1. The adapter's page listener waits for scrolling to settle
 * on page 0 or the last page, then jumps without animation to the inner page next to the opposite
 * end. Auto-slide is a single AutoSlideTask that reposts itself through scheduleNext. Touches and
 * visibility changes remove it and post it again, so at most one slide is pending at a time.
 */
package com.lorvatra.shopdash.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsCell;

import java.util.ArrayList;

public class LoopViewPager extends ViewPager {
    /**
     * Delay in milliseconds between automatic slides; 0, the default, keeps scheduleNext from
     * posting anything.
     */
    private int interval = 0;
    /**
     * Factor applied to the delay after a touch: with interval 3000 and touchMultiplier 2, the
     * next slide comes 6000 ms after the last touch event.
     */
    private int touchMultiplier = 1;

    private final Runnable autoSlideTask = new AutoSlideTask(this);

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void scheduleNext(int durationMultiplier) {
        if(this.interval > 0) {
            this.postDelayed(this.autoSlideTask, (long)(this.interval * durationMultiplier));
        }

    }

    public final void startAutoSlide(int interval, int touchMultiplier) {
        this.interval = interval;
        this.touchMultiplier = touchMultiplier;
        // A pending slide is dropped, so only one chain of slides runs.
        this.removeCallbacks(this.autoSlideTask);
        this.scheduleNext(1);
    }

    public final void setItems(ArrayList<AbsCell> items) {
        this.setAdapter(new LoopPagerAdapter(this, this, items));
        // Starting on page 1 leaves page 0 free as the left turnaround page.
        this.setCurrentItem(1, false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 1 is ACTION_UP, so a click is reported once the finger lifts.
        if(event.getAction() == 1) {
            this.performClick();
        }

        // Every touch event, not only the lift, pushes the next slide back.
        this.removeCallbacks(this.autoSlideTask);
        this.scheduleNext(this.touchMultiplier);
        return super.onTouchEvent(event);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first means a hidden pager has no slide pending; once it is shown again, the
        // delay restarts at the plain interval.
        this.removeCallbacks(this.autoSlideTask);
        if(this.isShown()) {
            this.scheduleNext(1);
        }

    }

    public boolean performClick() {
        return super.performClick();
    }

    static class LoopPagerAdapter extends PagerAdapter {
        private ArrayList<AbsCell> cells = new ArrayList<>();
        /**
         * Last selected page, updated by the page listener; it starts at 1 to match setItems.
         */
        int currentPosition = 1;

        /**
         * An empty list hides the pager and leaves cells empty, so getCount is 0 and no page
         * listener is set.
         */
        public LoopPagerAdapter(LoopViewPager loopViewPager, ViewPager viewPager, ArrayList cells) {
            this.pager = loopViewPager;
            if(cells.isEmpty()) {
                viewPager.setVisibility(View.GONE);
            } else {
                this.cells = cells;
                viewPager.setOnPageChangeListener(new LoopPageChangeListener(this, viewPager));
            }
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        public void finishUpdate(View container) {
        }

        public int getCount() {
            return this.cells.size();
        }

        public Object instantiateItem(View container, int position) {
            // A new view is built from the cell on every call and sized to the container's
            // measured width and height.
            View view = (cells.get(position)).createView(null, 0, null);
            ((ViewGroup)container).addView(view);
            android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = container.getMeasuredWidth();
            lp.height = container.getMeasuredHeight();
            return view;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == (View)object;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View view) {
        }

        final LoopViewPager pager;

        static class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
            final LoopPagerAdapter adapter;
            private final ViewPager pager;

            LoopPageChangeListener(LoopPagerAdapter adapter, ViewPager viewPager) {
                this.adapter = adapter;
                this.pager = viewPager;
            }

            public void onPageScrollStateChanged(int state) {
                // State 0 is SCROLL_STATE_IDLE. With 5 pages, resting on page 0 moves to page 3,
                // and resting on page 4 moves to page 1.
                if(state == 0) {
                    // when resting on an edge page, jump without animation to the matching page on the other side
                    if(adapter.currentPosition == 0) {
                        pager.setCurrentItem(adapter.getCount() - 2, false);
                    } else if(adapter.currentPosition == adapter.getCount() - 1) {
                        pager.setCurrentItem(1, false);
                    }
                }

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                adapter.currentPosition = position;
            }
        }
    }

    static class AutoSlideTask implements Runnable {
        final LoopViewPager pager;

        AutoSlideTask(LoopViewPager pager) {
            this.pager = pager;
        }

        public void run() {
            // While the pager is not shown nothing is posted, so the chain stops until
            // onVisibilityChanged restarts it. A slide onto the last page is turned into page 1 by
            // the listener once scrolling settles.
            if(pager.isShown()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                pager.scheduleNext(1);
            }

        }
    }
}
