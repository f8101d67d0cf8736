/*
 * Keeps app-wide flags in a private preferences file, reached through one shared instance. The
 * instance holds the application context, so keeping it in a static field does not hold on to a
 * screen.
 */
package com.bellalia.videolink.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences.
 */
public class AppSp {
    private static final String NAME = "app_sp";
    private static final String KEY_NEED_UPGRADE = "needUpgrade";
    private static AppSp instance;
    private final SharedPreferences sp;

    private AppSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads asking at once still create one instance; the context passed
     * after the first call is ignored.
     */
    public static synchronized AppSp getInstance(Context context) {
        if (instance == null) {
            instance = new AppSp(context);
        }
        return instance;
    }

    /** Whether the last version check found a newer version than the one installed. */
    public boolean needUpgrade() {
        // False until something is written, e.g. before the first version check succeeds.
        return sp.getBoolean(KEY_NEED_UPGRADE, false);
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putBoolean(KEY_NEED_UPGRADE, needUpgrade).apply();
    }
}
