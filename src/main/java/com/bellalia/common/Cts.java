package com.bellalia.common;

import android.content.Context;

/** Global application Context, set by BellaLiaApplication.onCreate. */
public class Cts {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }
}
