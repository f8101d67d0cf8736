package com.bellalia.mumcircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Row that slides left to show its delete button. Its one child is a horizontal group whose
 * first child (the row content) is stretched to this view's width and whose other children (the
 * delete button) sit past the right edge. Released past half of the button width it stays open,
 * else it closes. A disabled view does not slide.
 */
public class SlideDeleteView extends HorizontalScrollView {

    public SlideDeleteView(Context context) {
        this(context, null);
    }

    public SlideDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getChildAt(0);
            if (group.getChildCount() > 0) {
                View content = group.getChildAt(0);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                int width = MeasureSpec.getSize(widthMeasureSpec);
                if (width > 0 && lp.width != width) {
                    lp.width = width;
                    content.setLayoutParams(lp);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int menuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(ev);
            if (getScrollX() > menuWidth() / 2) {
                open();
            } else {
                close();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void open() {
        smoothScrollTo(menuWidth(), 0);
    }

    private void close() {
        smoothScrollTo(0, 0);
    }
}
