package com.lorvatra.shopdash.widget;

/**
 * Per-list scroll state in pixels: offset is a follower's base, and targetOffset and roundedOffset
 * hold the movement since the drag began.
 */
class SliderListGroup$ListState {
    int offset;
    int index;
    int roundedOffset;
    float targetOffset;
    float scale;
    int scrollState;

    SliderListGroup$ListState(SliderListGroup group) {
        this.group = group;
    }

    final SliderListGroup group;
}
