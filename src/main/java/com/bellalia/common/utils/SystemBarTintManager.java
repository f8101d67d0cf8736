/*
 * Colours an activity's status bar from a colour resource, but only once tinting has been switched
 * on, which also sets the window flags a bar colour needs.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of an activity. */
public class SystemBarTintManager {

    private final Window window;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        this.window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        // While tinting is off this does nothing, so setStatusBarTintEnabled(true) has to be
        // called first.
        if (enabled) window.setStatusBarColor(window.getContext().getResources().getColor(colorRes));
    }
}
