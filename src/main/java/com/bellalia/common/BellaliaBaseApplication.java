package com.bellalia.common;

import android.app.Application;

/** Keeps the running Application for code that has no Context at hand. */
public class BellaliaBaseApplication extends Application {
    private static Application applicationInstance;

    public static Application getApplicationInstance() {
        return applicationInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = this;
    }
}
