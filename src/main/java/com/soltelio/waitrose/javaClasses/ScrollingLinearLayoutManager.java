/*
 * Makes a vertical or horizontal RecyclerView list's smooth scroll last roughly the duration given
 * to the constructor, however far the target is. The distance is estimated as the number of
 * positions to travel times the size of the first visible child. The fixed time is spread over
 * that distance as a speed in milliseconds per pixel, and a LinearSmoothScroller runs the scroll.
 */
package com.soltelio.waitrose.javaClasses;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** LinearLayoutManager whose smooth scrolls take about the given number of milliseconds. */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {
    private final int duration;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View first = getChildAt(0);
        // No child is attached, so nothing can be measured: the list jumps straight to the
        // position with no animation.
        if (first == null) {
            scrollToPosition(position);
            return;
        }
        // Distance estimated from the first visible item; the speed spreads it over duration.
        boolean vertical = getOrientation() == VERTICAL;
        int distance = Math.abs(getPosition(first) - position) * (vertical ? first.getHeight() : first.getWidth());
        // The target is the first visible item itself; the distance is then how far it sits past
        // the edge, e.g. a top of -40 gives 40 px.
        if (distance == 0) {
            distance = Math.abs(vertical ? first.getTop() : first.getLeft());
        }
        // For example, 500 ms over 5 rows of 100 px gives 1.0 ms per pixel. The max keeps an
        // already aligned item (distance 0) from dividing by zero.
        final float msPerPixel = (float) duration / Math.max(1, distance);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return msPerPixel;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
