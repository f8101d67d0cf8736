/*
 * Drives the web client with bridge URLs of the form
 * Bellalia_SimpleBridge:method:callbackId:encodedJson and checks two paths. A known method is
 * called by name with the decoded parameters, and its answer is loaded back into the page as a
 * JavaScript call carrying the same id. An unknown method still gets an answer, marked success 0.
 */
package com.bellalia.common.lightbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's bridge call reaches the bridge method of that name, and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightAppWebViewClientTest {

    public static class Bridge {
        public String seen;

        /**
         * Its name matches the method part of the URL. It records the decoded parameter and
         * answers with its own data.
         */
        public void getUserInfo(LightAppNativeRequest req, LightAppNativeResponse res) {
            seen = req.getString("who");
            res.setData("{\"name\":\"Ann\"}");
            res.loadResult();
        }
    }

    @Test
    public void bridgeCallIsDispatchedAndAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        Bridge bridge = new Bridge();
        LightAppWebViewClient<Bridge> client = new LightAppWebViewClient<>(activity, webView, bridge, false);

        // The parameter part is URL-encoded {"who":"me"}. Callback id 7 must come back in the
        // reply, and returning true means the page's navigation is taken over.
        assertTrue(client.shouldOverrideUrlLoading(webView, "Bellalia_SimpleBridge:getUserInfo:7:%7B%22who%22%3A%22me%22%7D"));
        // Dispatch goes through the main looper, so idling it is what runs the bridge method.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("me", bridge.seen);
        // The reply wraps the bridge's data with success 1 and resultCode 0.
        assertEquals("javascript:JSBridge.handleMessageFromDC(7,{\"success\":1,\"resultCode\":0,\"data\":{\"name\":\"Ann\"}})",
                shadowOf(webView).getLastLoadedUrl());

        // The parameter part after id 8 is empty, and the return value is not checked here.
        client.shouldOverrideUrlLoading(webView, "Bellalia_SimpleBridge:noSuchCall:8:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:JSBridge.handleMessageFromDC(8,{\"success\":0"));
    }
}
