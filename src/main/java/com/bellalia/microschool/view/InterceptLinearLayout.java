package com.bellalia.microschool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when a finger goes down anywhere in it and when it
 * comes up, before its children handle the touch.
 */
public class InterceptLinearLayout extends LinearLayout {
    private InterceptListener interceptListener;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                interceptListener.onDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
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
