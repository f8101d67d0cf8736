/*
 * Opens the web screen with a URL extra and fakes page-to-app bridge calls by handing a specially
 * formed URL to the screen's WebViewClient, as a page navigation would. Effects are read from the
 * system clipboard, from events the screen posts on the default EventBus, and from the last URL
 * loaded into the WebView, where the screen's javascript: answer to the page lands. The test
 * registers on the bus before each test and unregisters after it.
 */
package com.bellalia.yiyaorencommon.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;
import com.bellalia.yiyaorencommon.Event.BizStatuEvent;
import com.bellalia.yiyaorencommon.entity.MeetingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The H5 container (opened by the circle's meeting-room head with extra "url") and its JS bridge:
 * a page call runs the bridge method of that name and the answer goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrWebActivityTest {

    /**
     * Both subscriber methods append here, so the index of an event is its posting order within
     * one test.
     */
    public final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(BizStatuEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(MeetingEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted during later tests.
        EventBus.getDefault().unregister(this);
    }

    private YyrWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyrWebActivity.class).putExtra("url", url);
        // setup takes the activity through create, start and resume, so the page load has happened
        // when this returns.
        return Robolectric.buildActivity(YyrWebActivity.class, intent).setup().get();
    }

    private static void call(WebView page, String method, int callbackId, String json) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The call travels as "Bellalia_SimpleBridge:method:callbackId:json"; URL-encoding the
        // JSON turns its own colons and spaces into escapes, so only the three separators stay raw
        // colons.
        client.shouldOverrideUrlLoading(page, "Bellalia_SimpleBridge:" + method + ":" + callbackId + ":"
                + URLEncoder.encode(json, "UTF-8"));
        // Idling runs whatever the bridge posted to the main looper before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void pageOfTheGivenUrlIsLoadedInTheDeviceLanguage() {
        YyrWebActivity screen = open("https://h5.example/mum/room/time?roomId=7");
        WebView page = screen.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        // The zh-rCN qualifier shows up as lang=zh_CN, joined with "&" because the given URL
        // already has a query.
        assertEquals("https://h5.example/mum/room/time?roomId=7&lang=zh_CN", shadow.getLastLoadedUrl());
    }

    @Test
    public void pageCallsRunTheBridgeMethodOfTheirName() throws Exception {
        YyrWebActivity screen = open("https://h5.example/a");
        WebView page = screen.findViewById(R.id.webview);

        call(page, "setClipBoard", 1, "{\"text\":\"会议号 12345678\"}");
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议号 12345678", clip.getPrimaryClip().getItemAt(0).getText().toString());

        call(page, "getClipBoard", 2, "{}");
        // The answer is the last URL loaded into the page; it must hold callback id 2 and the text
        // copied by the call before.
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("2") && answer.contains("12345678"));

        call(page, "updateBizStatus", 3, "{\"bizType\":\"meeting\",\"bizId\":\"M1\",\"status\":\"end\"}");
        BizStatuEvent biz = (BizStatuEvent) events.get(0);
        assertEquals("meeting", biz.bizType);
        assertEquals("M1", biz.bizId);
        assertEquals("end", biz.status);

        call(page, "enterMeetingDetailPage", 4, "{\"meetingId\":\"M2\"}");
        MeetingEvent meeting = (MeetingEvent) events.get(1);
        assertEquals("mum://enterVideoMeetingDetail?meetingId=M2", meeting.url);

        // a method the bridge does not have is answered as unsupported
        call(page, "noSuchMethod", 5, "{}");
        String fail = shadowOf(page).getLastLoadedUrl();
        assertTrue(fail, fail.contains("unsupported"));
    }

    @Test
    public void clipboardCallsAnswerThePageWithAResultObject() throws Exception {
        YyrWebActivity screen = open("https://h5.example/a");
        WebView page = screen.findViewById(R.id.webview);

        // nothing copied yet: the page is answered all the same
        call(page, "getClipBoard", 1, "{}");
        String empty = shadowOf(page).getLastLoadedUrl();
        // The answer calls the page's handler with the callback id as its first argument.
        assertTrue(empty, empty.startsWith("javascript:JSBridge.handleMessageFromDC(1,"));

        call(page, "setClipBoard", 2, "{\"text\":\"会议号 12345678\"}");
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:JSBridge.handleMessageFromDC(2,") && answer.contains("\"data\":{"));
    }
}
