/*
 * Declares two no-argument methods, each marked with Android's JavascriptInterface annotation for
 * calls from WebView JavaScript.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import android.webkit.JavascriptInterface;

public interface XuntongJSBridge {


    @JavascriptInterface
    public void callApp();

    @JavascriptInterface
    public void close();

}
