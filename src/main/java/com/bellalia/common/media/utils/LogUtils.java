/*
 * Writes debug messages under the "peng" log tag; a null message is logged as the text "null".
 */
package com.bellalia.common.media.utils;

import android.util.Log;

public class LogUtils {

    public static void pengLog(String msg) {
        Log.d("peng", String.valueOf(msg));
    }
}
