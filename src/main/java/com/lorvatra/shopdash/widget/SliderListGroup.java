/*
 * A LinearLayout that links the scrolling of its ListView children, so dragging one scrolls the
 * others by a scaled amount. Each ListView added through any addView overload gets a ListState,
 * indexed in order of registration, and the shared SyncScrollListener. When a drag starts on one
 * list, syncOthers makes it the active list and records each other list's current pixel offset. It
 * also gives each other list a scale of ratio raised to its index distance. onScroll then turns
 * the active list's movement into pixel moves for the others, clamped to their scroll range.
 * Offsets are computed as first visible row times itemHeight minus that row's top, so every row is
 * taken to be itemHeight tall.
 */
package com.lorvatra.shopdash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SliderListGroup extends LinearLayout {
    private OnLayoutListener layoutListener;
    /**
     * Row height in pixels that every offset calculation assumes for all rows. It must be non-zero
     * before lists scroll together, since onScroll divides by it.
     */
    int itemHeight;
    /**
     * Follow rate per step of index distance, 0.75 by default: a list one step away moves 0.75
     * pixels per leader pixel, and one two steps away moves 0.5625.
     */
    float ratio;
    /**
     * The list currently leading the others; null while no single list is being dragged.
     */
    ListView activeList;
    private AbsListView.OnScrollListener scrollListener;
    final HashMap<ListView, ListState> listStates = new HashMap<>();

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
        this.ratio = 0.75f;
        this.scrollListener = new SyncScrollListener(this);
    }

    private void registerList(ListView listView) {
        if (!listStates.containsKey(listView)) {
            ListState state = new ListState(this);
            // The index is the map size at registration, so lists are numbered 0, 1, 2 in the
            // order they are added; adding the same list again changes nothing.
            state.index = listStates.size();
            listStates.put(listView, state);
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
        // The listener is told before super lays out the children.
        if (this.layoutListener != null) {
            this.layoutListener.onLayout();
        }

        super.onLayout(changed, l, t, r, b);
    }

    public interface OnLayoutListener {
        void onLayout();
    }

    static class ListState {
        /**
         * For a follower, its absolute pixel offset at the moment the current drag started.
         */
        int offset;
        int index;
        /**
         * Whole pixels. For the leader, this is its last absolute offset; for a follower, it is
         * how far it has moved since the drag started.
         */
        int roundedOffset;
        /**
         * Same quantity as roundedOffset but kept as a float, so fractional moves produced by the
         * scale add up instead of being dropped each step.
         */
        float targetOffset;
        float scale;
        /**
         * Last scroll state reported for this list: 0 idle, 1 touch scroll, 2 fling.
         */
        int scrollState;

        ListState(SliderListGroup group) {
            this.group = group;
        }

        final SliderListGroup group;
    }

    static class SyncScrollListener implements AbsListView.OnScrollListener {
        SyncScrollListener(SliderListGroup group) {
            this.group = group;
        }

        // the given list becomes the leader; the others follow at a rate that shrinks with their distance to it
        private void syncOthers(ListState list) {
            // The leader's starting point is its absolute offset. Each follower saves its absolute
            // offset in offset, resets its relative position to 0 and recomputes its scale, so
            // later moves are measured from this moment.
            Set<Map.Entry<ListView, ListState>> entries = group.listStates.entrySet();
            Iterator iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ListView lv = (ListView) entry.getKey();
                ListState curListState = (ListState) entry.getValue();
                if (curListState == list) {
                    group.activeList = lv;
                    if (lv.getChildCount() > 0) {
                        curListState.targetOffset = (float) (lv.getFirstVisiblePosition() * group.itemHeight - lv.getChildAt(0).getTop());
                    } else {
                        curListState.targetOffset = 0.0f;
                    }
                } else {
                    curListState.targetOffset = 0.0f;
                    if (lv.getChildCount() > 0) {
                        curListState.offset = lv.getFirstVisiblePosition() * group.itemHeight - lv.getChildAt(0).getTop();
                    } else {
                        curListState.offset = 0;
                    }

                    curListState.scale = group.ratio;

                    // Raises ratio to the index distance: distance 1 keeps ratio, and distance 3
                    // gives ratio cubed.
                    for (int j = Math.abs(list.index - curListState.index); j > 1; --j) {
                        curListState.scale *= group.ratio;
                    }

                    // A zero-length smooth scroll halts any scroll still running on the follower,
                    // so it does not fight the leader.
                    lv.smoothScrollBy(0, 0);
                }

                curListState.roundedOffset = (int) curListState.targetOffset;
            }

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only the leader's own scroll events drive the others; the calls triggered by moving
            // the followers fail this check and are ignored.
            if (group.activeList == view && visibleItemCount != 0) {
                ListState activeState = group.listStates.get(group.activeList);
                // Leader movement since the last event. Example: its offset goes from 100 to 140,
                // so yChange is 40, and a follower with scale 0.75 adds 30 to its targetOffset.
                float yChange = (float) (firstVisibleItem * group.itemHeight - group.activeList.getChildAt(0).getTop()) - (float) activeState.roundedOffset;
                activeState.targetOffset = (float) (firstVisibleItem * group.itemHeight - group.activeList.getChildAt(0).getTop());
                activeState.roundedOffset = (int) activeState.targetOffset;
                Set<ListView> listViews = group.listStates.keySet();
                Iterator iterator = listViews.iterator();

                while (true) {
                    ListView listView;
                    ListState curListState;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        listView = (ListView) iterator.next();
                        curListState = group.listStates.get(listView);
                    } while (listView == group.activeList);

                    curListState.targetOffset += (float) curListState.scale * yChange;
                    int roundedYChange = (int) (curListState.targetOffset - (float) curListState.roundedOffset);
                    // A follower's absolute position is offset plus roundedOffset. Below 0 it is
                    // pinned to the top; at or past count times itemHeight minus its height, it is
                    // pinned to the bottom of its range.
                    if ((float) (roundedYChange + curListState.offset + curListState.roundedOffset) < 0.0F) {
                        curListState.targetOffset = (float) (-curListState.offset);
                        curListState.roundedOffset = (int) curListState.targetOffset;
                    } else if ((float) (roundedYChange + curListState.offset + curListState.roundedOffset) >= (float) (listView.getCount() * group.itemHeight - listView.getHeight())) {
                        curListState.targetOffset = (float) (listView.getCount() * group.itemHeight - listView.getHeight() - curListState.offset);
                        curListState.roundedOffset = (int) curListState.targetOffset;
                    } else {
                        curListState.roundedOffset += roundedYChange;
                    }

                    // Converts the absolute offset back to a row and its top: with itemHeight 100
                    // and absolute offset 250, the row is 2 and its top is set to -50.
                    int curPosition = (curListState.roundedOffset + curListState.offset) / group.itemHeight;
                    listView.setSelectionFromTop(curPosition, curPosition * group.itemHeight - (curListState.roundedOffset + curListState.offset));
                }
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ListState list = group.listStates.get(view);
            list.scrollState = scrollState;
            // While a list is moving, a second list already in touch scroll means two drags at
            // once, so no list leads. Otherwise, a list entering touch scroll becomes the leader,
            // and a fling keeps the current leader.
            if (list.scrollState != 0) {
                for (ListState otherState : group.listStates.values()) {
                    if (otherState != list && otherState.scrollState == 1) {
                        // another list is already being dragged
                        group.activeList = null;
                        return;
                    }
                }
                if (list.scrollState == 1) {
                    this.syncOthers(list);
                }
                return;
            }

            // When a list comes to rest, the leader is chosen again from the lists still in touch
            // scroll. None or more than one clears it; exactly one becomes the leader and is
            // synced anew.
            ListState draggedState = null;
            for (ListState otherState : group.listStates.values()) {
                if (otherState.scrollState == 1) {
                    if (draggedState != null) {
                        group.activeList = null;
                        return;
                    }
                    draggedState = otherState;
                }
            }
            if (draggedState == null) {
                group.activeList = null;
            } else if (draggedState.scrollState == 1) {
                this.syncOthers(draggedState);
            }
        }

        final SliderListGroup group;
    }
}
