package com.bellalia.common.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on only when the previous accepted click of this listener is
 * at least the interval ago, so a double tap does not start a job twice.
 */
public abstract class OnIntervalClickListener implements View.OnClickListener {

    private final long mInterval;
    private long mLastClickTime;

    public OnIntervalClickListener() {
        this(500L);
    }

    public OnIntervalClickListener(long intervalMillis) {
        mInterval = intervalMillis;
        mLastClickTime = -intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= mInterval) {
            mLastClickTime = now;
            onIntervalClick(v);
        }
    }

    public abstract void onIntervalClick(View v);
}
