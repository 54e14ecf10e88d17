package com.lorvatra.shopdash.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatra.shopdash.AbsCell;

import java.util.ArrayList;

/**
 * Shows the cells as given; the page listener treats the first and last cells as copies that sit
 * beside the opposite ends.
 */
class LoopViewPager$LoopPagerAdapter extends PagerAdapter {
    private ArrayList<AbsCell> cells = new ArrayList<>();
    int currentPosition = 1;

    public LoopViewPager$LoopPagerAdapter(LoopViewPager loopViewPager, ViewPager viewPager, ArrayList cells) {
        this.pager = loopViewPager;
        // An empty list hides the pager, installs no page listener and keeps count at 0.
        if(cells.isEmpty()) {
            viewPager.setVisibility(View.GONE);
        } else {
            // Keeps the caller's list itself, so later changes to it show up in getCount().
            this.cells = cells;
            viewPager.setOnPageChangeListener(new LoopViewPager$LoopPagerAdapter$1(this, viewPager));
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
        // Each instantiation creates a fresh view from its cell.
        View view = (cells.get(position)).createView(null, 0, null);
        ((ViewGroup)container).addView(view);
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Sized to the pager's measured size, which is 0 before the first measure.
        lp.width = container.getMeasuredWidth();
        lp.height = container.getMeasuredHeight();
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == (View)object;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No page state is saved, and restoreState ignores what it is given.
     */
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View view) {
    }

    final LoopViewPager pager;
}
