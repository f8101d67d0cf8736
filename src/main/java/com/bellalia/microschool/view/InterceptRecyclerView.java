/*
 * dispatchTouchEvent reports the start of each gesture as onDown and its end as onUp, whether the
 * finger lifts or the gesture is cancelled. The event then passes on unchanged, so the list's
 * scrolling and its children's clicks work as usual.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its listener when a finger goes down on it and when it comes up.
 */
public class InterceptRecyclerView extends RecyclerView {
    private InterceptListener interceptListener;

    public InterceptRecyclerView(Context context) {
        super(context);
    }

    public InterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            // The masked action drops the pointer index; only the first finger down and the final
            // up or cancel are reported, not extra fingers.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                interceptListener.onDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A cancel counts as up so each onDown gets a matching onUp, for example when a
                // parent takes over the gesture.
                interceptListener.onUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface InterceptListener {
        void onDown();

        void onUp();
    }
}
