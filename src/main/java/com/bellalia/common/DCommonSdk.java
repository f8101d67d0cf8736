package com.bellalia.common;

import android.content.Context;

import com.bellalia.common.toolbox.OnCommonRequestListener;

/**
 * Static holder of the base library: the application Context, the client app id sent as
 * clientAppId, and the app's global listener for token/version/result errors of the requests.
 */
public class DCommonSdk {
    public static Context mContext;
    public static String mAppId = "";
    private static OnCommonRequestListener commonRequestListener;

    public static void setCommonRequestListener(OnCommonRequestListener listener) {
        commonRequestListener = listener;
    }

    public static OnCommonRequestListener getCommonRequestListener() {
        return commonRequestListener;
    }
}
