/*
 * A RecyclerView that ignores touch and records the last position it was asked to scroll to. Both
 * scroll methods store the index before delegating, and setPosition goes through scrollToPosition.
 * getPosition therefore returns the latest requested index, even while a smooth scroll is still
 * moving.
 */
package com.bellalia.surveylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A question pager the user cannot swipe: the code moves it (scrollToPosition, smoothScrollToPosition, setPosition) and
 * it remembers the page it shows.
 */
public class NoScrollRecyclerView extends RecyclerView {
    /**
     * 0 until the first scroll call. There is no bounds check, so an out-of-range index is stored
     * as given.
     */
    private int position;

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        scrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        this.position = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        this.position = position;
        super.smoothScrollToPosition(position);
    }

    /**
     * Both touch methods return false, so dragging never scrolls the list. Not intercepting still
     * lets child views receive taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
