/*
 * Opens LightWebActivity through its openActivity helper from a plain caller, then builds the page
 * from the intent the caller started. It checks that the WebView's last loaded url keeps the
 * address and its query and adds lang=zh_CN under the zh-rCN qualifier. It also checks that the
 * close button finishes the page.
 */
package com.bellalia.videolink.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bellalia.videolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-app web page loads the address it was opened with, with the page language added (zh_CN on a
 * Chinese device); the close button ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LightWebActivityTest {

    @Test
    public void pageLoadsItsAddressWithTheLanguage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LightWebActivity.openActivity(caller, "https://h5.company.example/introduce?a=1");
        LightWebActivity page = Robolectric.buildActivity(LightWebActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Checked as a prefix plus contained parts, so the order of a=1 and lang in the query is
        // not fixed.
        assertTrue(loaded, loaded.startsWith("https://h5.company.example/introduce?"));
        assertTrue(loaded, loaded.contains("a=1") && loaded.contains("lang=zh_CN"));

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
