package com.bellalia.dcAppPlatform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellalia.appalatform.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaorenProfessionLibrary.bridge.MyJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** Job: a company notice page loads its link, and the page's JS bridge call setTitle sets the title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WebActivityForCompanyTest {

    @Test
    public void loadsTheLinkAndTakesTheTitleFromThePage() throws Exception {
        String link = "http://127.0.0.1:9/notice/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivityForCompany.class)
                .putExtra(WebActivityForCompany.URLS_TYPE, link)
                .putExtra(WebActivityForCompany.TITLE, "通知")
                .putExtra(WebActivityForCompany.INTENT_SHOW_TITLE, true);
        WebActivityForCompany activity = Robolectric.buildActivity(WebActivityForCompany.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(link, shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("androidJS") instanceof MyJsInterface);

        String call = "Bellalia_SimpleBridge:setTitle:7:" + URLEncoder.encode("{\"title\":\"年会通知\"}", "UTF-8");
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("年会通知", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
