/*
 * onTouchEvent records where a press starts. On release it asks the RecyclerView for a child under
 * the release point, and a release over no child within a few pixels of the press counts as a
 * blank tap. Every event still goes on to RecyclerView's own handling, so scrolling and row clicks
 * are unaffected.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports a tap on its empty area (no row under the finger).
 */
public class BlankClickRecyclerView extends RecyclerView {
    private BlankListener blankListener;
    private float downX;
    private float downY;

    public BlankClickRecyclerView(Context context) {
        super(context);
    }

    public BlankClickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlankListener(BlankListener blankListener) {
        this.blankListener = blankListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && blankListener != null) {
            // Fixed 10 px tolerance on each axis: a finger that moved 9 px still counts as a tap,
            // while 10 px or more does not.
            int slop = 10;
            View child = findChildViewUnder(e.getX(), e.getY());
            if (child == null && Math.abs(e.getX() - downX) < slop && Math.abs(e.getY() - downY) < slop) {
                blankListener.onBlankClick();
            }
        }
        return super.onTouchEvent(e);
    }

    public interface BlankListener {
        void onBlankClick();
    }
}
