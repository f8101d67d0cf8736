package com.bellalia.agoravideo.service;

import android.os.SystemClock;
import android.view.View;

/** Calls the listener after count taps in a row (each within 500 ms of the last). */
public class MultiClickListener implements View.OnClickListener {
    private final int count;
    private final View.OnClickListener listener;
    private int taps;
    private long last;

    public MultiClickListener(int count, View.OnClickListener listener) {
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        taps = now - last < 500 ? taps + 1 : 1;
        last = now;
        if (taps >= count) {
            taps = 0;
            listener.onClick(v);
        }
    }
}
