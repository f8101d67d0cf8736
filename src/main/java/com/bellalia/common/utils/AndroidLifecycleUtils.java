/*
 * canLoadImage unwraps a context to its Activity, if there is one, and refuses image loads for an
 * Activity that is finishing or destroyed.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AndroidLifecycleUtils {

    /** False when the context's activity is finishing or destroyed (Glide would throw). */
    public static boolean canLoadImage(Context context) {
        if (context == null) return false;
        // Peels ContextWrapper layers, such as a ContextThemeWrapper around an Activity, until an
        // Activity or a non-wrapper is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops when a wrapper returns itself as its base, which would otherwise loop forever.
            if (base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        // Application and other non-Activity contexts have no lifecycle to check, so loads are
        // allowed.
        return true;
    }
}
