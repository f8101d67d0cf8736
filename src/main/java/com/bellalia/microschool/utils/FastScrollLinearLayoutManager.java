/*
 * A linear layout manager whose smooth scrolling moves faster over long distances. When the
 * scroller times a step, any distance above 3000 px is timed as if it were 3000 px, so long jumps
 * cover more pixels per millisecond. Shorter steps keep the default timing.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {


    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager, which derives the direction from the target's
                // position relative to the first child, respecting orientation and reverse layout.
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Keeps the default speed; only the time calculation below is changed.
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // For example, a 9000 px step gets the duration of 3000 px, so it runs three times
                // faster per pixel.
                if (dx > 3000) dx = 3000; //限制计算滚动时间的距离上限
                return super.calculateTimeForScrolling(dx);
            }
        };
        linearSmoothScroller.setTargetPosition(position);

        // RecyclerView drives the scroller from here until the target item is laid out.
        startSmoothScroll(linearSmoothScroller);
    }
}
