/*
 * Debug logging under one fixed tag: d() logs a message, and t() logs the class and method that
 * called it.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.util.Log;

/**
 * 组织模块日志
 */
public class LogUtil {
    private static final String TAG = "dcenterpriseorg";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d is never handed null.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 打印调用处（类名.方法名）
     */
    public static void t() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            // Index 0 of the trace is t() itself, so index 1 is the method that called t().
            Log.d(TAG, trace[1].getClassName() + "." + trace[1].getMethodName());
        }
    }
}
