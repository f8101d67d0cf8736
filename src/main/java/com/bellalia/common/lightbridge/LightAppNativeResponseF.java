package com.bellalia.common.lightbridge;

import android.webkit.WebView;

/** The answer to a page call from a web page inside a fragment; sent like LightAppNativeResponse. */
public class LightAppNativeResponseF extends LightAppNativeResponse {

    public LightAppNativeResponseF(WebView webView, String callbackId) {
        super(webView, callbackId);
    }
}
