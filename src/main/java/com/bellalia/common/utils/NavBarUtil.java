/*
 * Detects whether a software navigation bar is shown and hides it in immersive sticky mode.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class NavBarUtil {

    /** Whether the device shows a software navigation bar. */
    public static boolean hasNavBar(Context context) {
        // The framework resource is looked up by name; getIdentifier returns 0 when the device has
        // none.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) return context.getResources().getBoolean(id);
        // Fallback: no permanent menu key and no hardware back key means navigation must be on
        // screen.
        return !ViewConfiguration.get(context).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /** Hides the navigation bar until the user swipes it in. */
    public static void hideBottomUIMenu(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A swipe shows the bar briefly before it hides again; the LAYOUT flags lay content out as
        // if the bar were gone, so nothing jumps.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
