// Stand-in for KLog (com.socks.library, zhaokaiqiang's logger, not on Maven Central): logs through
// android.util.Log under the calling class's simple name.
package com.socks.library;

import android.util.Log;

public class KLog {

    public static void i(Object msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String className = stack.length > 2 ? stack[2].getClassName() : "KLog";
        className = className.substring(className.lastIndexOf('.') + 1);
        int inner = className.indexOf('$');
        return inner > 0 ? className.substring(0, inner) : className;
    }
}
