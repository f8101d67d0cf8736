/*
 * Static helpers over the application-wide Context held by VideoLinkApplication.instance:
 * resources, screen metrics, density conversions, drawables with preset bounds, soft keyboard
 * control, network checks and posting work to the main thread. Every helper resolves the Context
 * through getContext, so the instance must be set before this class is first used, because the
 * static handler is created from its main looper at class load.
 */
package com.bellalia.videolink.utils.http;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.bellalia.videolink.VideoLinkApplication;

/**
 * 工具类
 */
public class Utils {
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread regardless of
     * the caller's thread.
     */
    private static Handler handler = new Handler(getContext().getMainLooper());

    // 获取全局Context
    public static Context getContext() {
        return VideoLinkApplication.instance;
    }

    // 获得资源
    public static Resources getResources() {
        return getContext().getResources();
    }

    // 获取当前手机的像素
    public static int getHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWigthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    // 在主线程运行
    public static void runUiThread(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runUiThread(Runnable runnable) {
        // 当前已在主线程时直接执行
        if (VideoLinkApplication.THREAD_ID == android.os.Process.myTid()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // 获取手机的屏幕密度(比例)
    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getContext().getString(id, formatArgs);
    }

    // 获取按固有尺寸设置好边界的图片
    public static Drawable getDrawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // A drawable starts with empty bounds, so they are set here to its intrinsic size before
        // it is returned.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    // 按指定宽高设置图片边界
    public static Drawable getDrawable(int id, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    // 按指定边长设置图片边界
    public static Drawable getDrawable(int id, int wh) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        drawable.setBounds(0, 0, wh, wh);
        return drawable;
    }

    // 关闭软键盘
    public static void hideKeyboard(final View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 打开软键盘
    public static void showKeyboard(final View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    public static int dipToPx(int dip) {
        // Rounds to the nearest pixel, e.g. 325 dip at density 3.0 gives 975 px.
        return Math.round(dip * getDensity());
    }

    public static int pxToDip(int pix) {
        // For example, 100 px at density 2.75 gives 36.36, which rounds to 36 dip.
        return Math.round(pix / getDensity());
    }

    // 检测当前网络是否可用
    public static boolean isNetworkAvailable() {
        Context context = getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the connectivity service exists, an active network is reported
        // and it is both connected and in the CONNECTED state; every other case returns false.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            //NetworkInfo中调用isConnected()和getState()的作用是判断wifi或者移动数据是否可用
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
