package com.lorvatra.shopdash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;

/**
 * Links the scrolling of its ListView children: dragging one moves the others by a scaled amount.
 */
public class SliderListGroup extends LinearLayout {
    private SliderListGroup$OnLayoutListener layoutListener;
    /**
     * Every row is assumed to be this many pixels tall; it must be nonzero before lists scroll,
     * because positions are divided by it.
     */
    int itemHeight;
    float ratio;
    ListView activeList;
    private AbsListView.OnScrollListener scrollListener;
    final HashMap<ListView, SliderListGroup$ListState> listStates = new HashMap<>();

    public SliderListGroup(Context context) {
        super(context);
        this.init();
    }

    public SliderListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SliderListGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        // With the default 0.75, a neighbour moves 0.75 of the drag and a list two away moves
        // 0.5625.
        this.ratio = 0.75f;
        this.scrollListener = new SliderListGroup$1(this);
    }

    /**
     * Each list is registered once; index is registration order and sets its distance to other
     * lists.
     */
    private void registerList(ListView listView) {
        if (!listStates.containsKey(listView)) {
            SliderListGroup$ListState state = new SliderListGroup$ListState(this);
            state.index = listStates.size();
            listStates.put(listView, state);
            // Replaces any scroll listener already set on the list.
            listView.setOnScrollListener(this.scrollListener);
        }
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public final void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void addView(View view) {
        super.addView(view);
        if (view instanceof ListView) {
            registerList((ListView) view);
        }
    }

    public void addView(View view, int index) {
        super.addView(view, index);
        if (view instanceof ListView) {
            registerList((ListView) view);
        }
    }

    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        if (view instanceof ListView) {
            registerList((ListView) view);
        }
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        if (view instanceof ListView) {
            registerList((ListView) view);
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.layoutListener != null) {
            // Runs before the children are laid out.
            this.layoutListener.onLayout();
        }

        super.onLayout(changed, l, t, r, b);
    }
}
