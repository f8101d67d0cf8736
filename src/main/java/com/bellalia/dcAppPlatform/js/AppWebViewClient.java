/*
 * Cordova chrome client for a system web view engine whose progress callback has an empty body, so
 * page-load progress changes trigger nothing here.
 */
package com.bellalia.dcAppPlatform.js;

import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class AppWebViewClient extends SystemWebChromeClient {
    public AppWebViewClient(SystemWebViewEngine parentEngine) {
        super(parentEngine);

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }
}
