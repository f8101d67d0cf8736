/*
 * Routes a page's bridge urls to reflective calls on the bridge object, and sends error answers
 * back through LightAppNativeResponse. A bridge url is dispatched whether it arrives as a
 * navigation or as a resource load. Parsing happens on the calling thread, and a parse failure is
 * answered at once. The method lookup and the call are posted to the UI thread. A successful call
 * is answered by the bridge method itself, or by autoReply.
 */
package com.bellalia.common.lightbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

/**
 * WebView client of the light-app pages. A page's bridge call
 * ("Bellalia_SimpleBridge:<method>:<callbackId>:<params>") runs, on the main thread, the public
 * method of that name on the bridge taking (LightAppNativeRequest, LightAppNativeResponse); an
 * unknown method answers the page with an error. With autoReply the answer is sent when the
 * method returns without sending it itself. tel:, sms:, smsto: and mailto: links open their apps.
 * Page start and finish are reported to a LightAppActivity.
 */
public class LightAppWebViewClient<B> extends WebViewClient {

    private static final String TAG = "LightAppWebViewClient";
    private final Activity activity;
    private final WebView webView;
    private final B bridge;
    private final boolean autoReply;

    public LightAppWebViewClient(Activity activity, WebView webView, B bridge, boolean autoReply) {
        this.activity = activity;
        this.webView = webView;
        this.bridge = bridge;
        this.autoReply = autoReply;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;
        // Returning true keeps the WebView from navigating to the bridge url.
        if (url.contains(LightAppNativeRequest.SCHEMA)) {
            dispatch(url);
            return true;
        }
        // These schemes are consumed even when no app can open them, so the page never tries to
        // load them itself.
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.w(TAG, "no app for " + url);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Bridge urls that come as resource loads instead of navigations are dispatched here as
        // well.
        if (url != null && url.contains(LightAppNativeRequest.SCHEMA)) dispatch(url);
    }

    void dispatch(String url) {
        LightAppNativeRequest request = new LightAppNativeRequest();
        request.setContext(activity);
        LightAppNativeResponse response;
        try {
            // Parse errors come from decoding or from the JSON params, and both happen after
            // callbackId is read, so the error answer still reaches the page's callback.
            request.parse(url);
        } catch (Exception e) {
            response = new LightAppNativeResponse(webView, request.getCallbackId());
            response.fail("bad call: " + e.getMessage());
            response.loadResult();
            return;
        }
        response = new LightAppNativeResponse(webView, request.getCallbackId());
        final LightAppNativeResponse res = response;
        // Bridge methods can touch views because they run on the UI thread; runOnUiThread runs the
        // call at once when already on that thread.
        activity.runOnUiThread(() -> invoke(request, res));
    }

    private void invoke(LightAppNativeRequest request, LightAppNativeResponse response) {
        Method m = null;
        if (bridge != null && request.getMethod() != null) {
            try {
                // Only public methods with exactly these two parameter types match, inherited ones
                // included. A method declared with LightAppNativeRequestF or
                // LightAppNativeResponseF parameters is not found.
                m = bridge.getClass().getMethod(request.getMethod(), LightAppNativeRequest.class, LightAppNativeResponse.class);
            } catch (NoSuchMethodException ignored) {
                // answered as unsupported below
            }
        }
        if (m == null) {
            response.fail("unsupported: " + request.getMethod());
            response.loadResult();
            return;
        }
        try {
            m.invoke(bridge, request, response);
        } catch (Exception e) {
            Log.w(TAG, "bridge call " + request.getMethod() + " failed", e);
            // Method.invoke wraps the bridge's own exception in InvocationTargetException, so its
            // cause carries the message. String.valueOf turns a null message into "null".
            response.fail(String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
            response.loadResult();
            return;
        }
        // Without autoReply, a method that never calls loadResult leaves the page's callback
        // unanswered. loadResult ignores any call after the first.
        if (autoReply && !response.isLoaded()) response.loadResult();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity instanceof LightAppActivity) ((LightAppActivity<?>) activity).onWebViewPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity instanceof LightAppActivity) ((LightAppActivity<?>) activity).onWebViewPageFinished(view, url);
    }
}
