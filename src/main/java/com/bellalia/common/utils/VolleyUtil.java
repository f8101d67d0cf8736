/*
 * Creates one Volley RequestQueue on first use and returns it to every caller. It is synchronized
 * so that concurrent first calls cannot build two queues, and it uses the application context.
 */
package com.bellalia.common.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley queue. */
public class VolleyUtil {

    private static RequestQueue sQueue;

    public static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sQueue = Volley.newRequestQueue(app);
        }
        return sQueue;
    }
}
