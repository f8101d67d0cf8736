/*
 * Opens WebActivity with a title and the policy URL as extras. It checks that the title bar shows
 * the title, that the WebView's last loaded URL is exactly the one passed in, and that the back
 * button finishes the screen.
 */
package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaorencommon.YyrConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The terms / privacy page the login screens open from their agreement line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WebActivityTest {

    @Test
    public void termsPageShowsItsTitleAndLoadsThePolicy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.INTENT_WEB_TITLE, "《用户协议》")
                .putExtra(WebActivity.INTENT_WEB_URL, YyrConstants.PLATFORM_POLICE);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("《用户协议》", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The WebView shadow only records the URL handed to loadUrl and fetches nothing. The check
        // is therefore about what the page asked to load.
        assertEquals(YyrConstants.PLATFORM_POLICE, shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.back_btn).performClick();
        // isFinishing is already true straight after the click, so back finishes the screen
        // without waiting on anything.
        assertTrue(page.isFinishing());
    }
}
