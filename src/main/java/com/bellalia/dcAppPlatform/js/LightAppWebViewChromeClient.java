/*
 * Chrome client for the light-app WebView: it writes page alerts and console output to the Android
 * log under the LightApp tag and turns down geolocation requests.
 */
package com.bellalia.dcAppPlatform.js;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LightAppWebViewChromeClient extends WebChromeClient {
    private static String TAG = "LightApp";

    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // The alert text is logged, and the default alert handling still runs through super.
        if (message != null) {
            Log.i(TAG, message);
        }
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Console lines are logged at debug level with their source and line; returning true marks the
     * message as handled.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, (consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId()));
        return true;
    }

    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Denies location access to the origin (allow false) and asks the WebView not to keep that
        // choice (retain false).
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

}
