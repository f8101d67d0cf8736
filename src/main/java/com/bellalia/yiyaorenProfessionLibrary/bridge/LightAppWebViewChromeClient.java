/*
 * Base WebChromeClient for light-app pages. It logs alert text and console messages under the tag
 * "LightApp" and turns down every geolocation request.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 说明：WebChromeClient
 */
public class LightAppWebViewChromeClient extends WebChromeClient {

    private static String TAG = "LightApp";

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (message != null) {
            Log.i(TAG, message);
        }
        // After logging, the default alert handling still applies.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        // Returning true marks the console message as consumed here.
        return true;
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Passing false twice denies access without remembering the choice, so the same origin is
        // asked again on its next request.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

}
