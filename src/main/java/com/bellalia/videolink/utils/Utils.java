/*
 * Holds app-wide helpers tied to VideoLinkApplication.instance: resources, screen metrics,
 * main-thread posting, the soft keyboard, dp/px conversion, network state, package checks, WeChat
 * webpage sharing and quiet closing of streams.
 */
package com.bellalia.videolink.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.VideoLinkApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class Utils {
    /**
     * getContext() runs during static initialisation, so the application instance must be set
     * before Utils is first touched. The handler posts to the main looper.
     */
    private static Handler handler = new Handler(getContext().getMainLooper());

    public static Context getContext() {
        return VideoLinkApplication.instance;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWigthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static void runUiThread(Runnable runnable, long delayed) {
        handler.postDelayed(runnable, delayed);
    }

    /**
     * Runs the task at once when the calling thread's id equals VideoLinkApplication.THREAD_ID,
     * and otherwise queues it. Callers on that thread therefore run synchronously and all others
     * run asynchronously. The delayed overload always posts.
     */
    public static void runUiThread(Runnable runnable) {
        if (VideoLinkApplication.THREAD_ID == android.os.Process.myTid()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static String getString(int strRes) {
        return getContext().getString(strRes);
    }

    public static String getString(int strRes, Object... args) {
        return getContext().getString(strRes, args);
    }

    public static Drawable getDrawable(int drawableRes) {
        Drawable mDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // Bounds are set to the intrinsic size so the drawable draws correctly where callers such
        // as TextView.setCompoundDrawables do not set bounds themselves.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        return mDrawable;
    }

    public static Drawable getDrawable(int drawableRes, int wh) {
        Drawable mDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        mDrawable.setBounds(0, 0, wh, wh);
        return mDrawable;
    }

    public static Drawable getDrawable(int drawableRes, int width, int height) {
        Drawable mDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        mDrawable.setBounds(0, 0, width, height);
        return mDrawable;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    public static int dipToPx(final int dip) {
        // Rounds dip times density. For example, 10 dip at density 2.75 is 27.5, which rounds to
        // 28 px.
        return Math.round(dip * getDensity());
    }

    public static int pxToDip(final int px) {
        // Rounds px divided by density. For example, 28 px at density 2.75 is about 10.18, which
        // rounds to 10 dip.
        return Math.round(px / getDensity());
    }

    /**
     * Returns true only when an active network exists, reports connected and is in the CONNECTED
     * state. A null manager gives false.
     */
    public static boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @param packageName 应用包名
     * @return 是否安装了对应应用
     */
    public static boolean installed(String packageName) {
        // Does a linear scan of the installed packages and compares exact package names.
        List<PackageInfo> packages = getContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            if (packageName.equals(pi.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEsy() {
        // Returns true only when the running app's package name equals this fixed name.
        return getContext().getPackageName().equals("com.bellalia.esypan");
    }

    public static void shareUrlToWx(Context mContext, String title, String description, String urlStr) {
        // The app icon is decoded as the share thumbnail and recycled after the other overload
        // returns.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);
        shareUrlToWx(mContext, title, description, urlStr, bmp);
        bmp.recycle();
    }

    public static void shareUrlToWx(Context mContext, String title, String description, String urlStr, Bitmap bmp) {
        // 通过WXAPIFactory工厂创建IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        // When WeChat is missing, a toast is shown and nothing is sent.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.vcs_please_install_wechat_and_try_again));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlStr;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        byte[] thumbData = ImageUtil.bmpToByteArray(bmp, true);
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the webpage card to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * The close helpers ignore null and log an IOException instead of rethrowing it, so they can
     * be called from finally blocks.
     */
    public static void close(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void close(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void close(RandomAccessFile randomAccessFile) {
        if(randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
