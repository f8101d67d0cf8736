/*
 * Shows toasts through one shared Toast, built on the main thread with the application context.
 * Every public method goes through show, which drops a null context or empty text and then either
 * shows the toast at once or posts it to the main looper. doShow cancels the previous toast before
 * it makes the new one.
 */
package com.bellalia.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * App-wide toasts. One toast at a time: a new text replaces the one showing. Callable from any thread.
 */
public class ToastUtil {

    private static final String NET_ERROR = "网络异常，请检查网络连接";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast shown last; it is read and replaced only inside doShow, which runs only on the
     * main thread.
     */
    private static Toast sToast;

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showErrorNet(Context context) {
        show(context, NET_ERROR, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // The application context is used so that the shared toast keeps no reference to the
        // calling activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doShow(app, text, duration);
        } else {
            // From any other thread the toast is posted to the main looper, because Toast needs a
            // looper thread to be created and shown.
            MAIN.post(() -> doShow(app, text, duration));
        }
    }

    private static void doShow(Context context, CharSequence text, int duration) {
        if (sToast != null) sToast.cancel();
        sToast = Toast.makeText(context, text, duration);
        sToast.show();
    }
}
