/*
 * Feeds a malformed bridge call straight into the WebView client of the light-app activity. It
 * then checks that the reply is pushed back to the page as a javascript: URL that reports failure
 * for the same callback id.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's bridge call is answered to the page, an unreadable one as failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LightAppWebViewClientTest {

    /**
     * Built by Robolectric in place of LightAppActivity itself, and it adds nothing.
     */
    public static class Page extends LightAppActivity {
    }

    @Test
    public void callWithUnreadableParamsIsAnsweredAsFailed() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        // The client answers through the WebView set here, so it must be set before the call is
        // fed in.
        page.setWebview(webView);
        // The resource URL carries the bridge scheme, the method setTitle, callback id 5 and
        // URL-encoded params that are not valid JSON. The reply must repeat the 5.
        page.getWebviewClient().onLoadResource(webView, "Bellalia_SimpleBridge:setTitle:5:%7Bnot");
        // The reply is not there at once, so the test waits until the WebView has loaded some URL.
        YyrTestServer.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith("javascript:JSBridge.handleMessageFromDC(5,{\"success\":0"));
    }
}
