/*
 * ScrollView that passes each new vertical scroll offset to one optional listener.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class YyrPlScrollView extends ScrollView {
    public YyrPlScrollView(Context context) {
        super(context);
    }

    public YyrPlScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YyrPlScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        /**
         * Receives the new absolute vertical offset, not the change since the last call.
         */
        public void onScroll(int scrollY);

    }

    private OnScrollListener onScrollListener;

    @Override
    protected int computeVerticalScrollRange() {
        // Only delegates; the scroll range is unchanged.
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener runs after the base class handles the change; with no listener set, changes
        // are ignored.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }

    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.onScrollListener = onScrollListener;
    }
}
