package com.bellalia.wwhappy.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on at most one click a second; taps within the second after a
 * passed click are dropped.
 */
public class OnLimitClickHelper implements View.OnClickListener {
    public static final long LIMIT_TIME = 1000;
    private final OnLimitClickListener listener;
    private long lastClickTime = -LIMIT_TIME;

    public OnLimitClickHelper(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < LIMIT_TIME) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
