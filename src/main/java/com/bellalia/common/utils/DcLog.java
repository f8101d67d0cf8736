/*
 * Thin facade that forwards debug, info and warning messages to Logger with the same tag and text.
 */
package com.bellalia.common.utils;

public class DcLog {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }
}
