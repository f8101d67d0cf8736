/*
 * Forwards debug, error, warning and info messages to android.util.Log under the caller's tag.
 */
package com.bellalia.common.utils;

import android.util.Log;

/** Log wrapper of the app. */
public class Logger {

    public static void d(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
