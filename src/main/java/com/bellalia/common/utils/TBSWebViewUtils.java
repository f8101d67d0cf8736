package com.bellalia.common.utils;

import android.os.Build;
import android.webkit.WebView;

public class TBSWebViewUtils {

    /** Puts the app's mark in front of the WebView's user agent, as the light-app pages expect. */
    public static void setAndroidWebViewUserAgent(WebView webView) {
        if (webView == null) return;
        String ua = webView.getSettings().getUserAgentString();
        String mark = "Qing/0.9.4;Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL + ";";
        if (ua == null || !ua.startsWith("Qing/")) webView.getSettings().setUserAgentString(mark + (ua == null ? "" : ua));
    }
}
