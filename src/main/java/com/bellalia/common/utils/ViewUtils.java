package com.bellalia.common.utils;

import android.view.View;

public class ViewUtils {

    /** Clicks closer than this to the last handled one are dropped. */
    private static final long INTERVAL_MS = 1000;

    public interface ViewClickCallback {
        void onClick(View v);
    }

    /** Sets a click listener that handles the first click and ignores the others within a second. */
    public static void throttleFirst(View view, final ViewClickCallback callback) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (last != 0 && now - last < INTERVAL_MS) return;
                last = now;
                if (callback != null) callback.onClick(v);
            }
        });
    }
}
