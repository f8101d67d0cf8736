/*
 * Drives ReceiverUtils with link and scan inputs against the shared AppServer, reached through the
 * bellalia.envi.0 property. It then checks which activity is started, what the WebView was asked
 * to load, which toast appears and which rows the server's data store holds. Each test logs a user
 * in through TestUsers first, because the checks compare against that user's id or token. Work
 * that completes off the test thread is waited on with YyrTestServer.await.
 */
package com.bellalia.dcAppPlatform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.bellalia.appalatform.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcAppPlatform.activity.EMSSignSuccessActivity;
import com.bellalia.dcAppPlatform.activity.WebActivityForCompany;
import com.bellalia.dcAppPlatform.js.JsUrlUtils;
import com.bellalia.dcAppPlatform.utils.QRCodeProcess;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/**
 * Light-app jobs on the server stand-in: a light-app link (lightapp://..., as an IM group's link is tapped) opens the
 * company web page on the page the server serves, and that page's bridge call (setTitle) titles the screen; a scanned
 * page code (app://webview?url=...) opens its page and closes the scanner; a meeting's sign-in code, scanned, signs the
 * user in once; a sign-in proxy code (app://httpproxy) posts with the token to the app's own server only; a tapped
 * link holding a QR code's token (qr/scanning?tk=) is scanned on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LightAppJobsTest {

    /** The link parser keeps its light-app table's DAO in a static field: one of an earlier test's database. */
    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        // getDeclaredField with setAccessible lets the test write the field whatever its
        // visibility; for a static field the instance argument is null.
        Field dao = JsUrlUtils.class.getDeclaredField("sDao");
        dao.setAccessible(true);
        dao.set(null, null);
    }

    @Test
    public void aLightAppLinkOpensTheServedPageAndItsBridgeCallIsAnswered() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000001", "王经理");
        // The page URL is built from the same base the app uses, so its scheme can be swapped
        // below.
        String page = System.getProperty("bellalia.envi.0") + "/lightapp/pages/notice.html";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ReceiverUtils.processReceive(host, page.replace("http://", "lightapp://"));
        // The start is read from the application's shadow, where this launch is recorded.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), opened.getComponent().getClassName());
        WebActivityForCompany web = Robolectric.buildActivity(WebActivityForCompany.class, opened).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // Robolectric's WebView runs no page; getLastLoadedUrl only reports the requested URL, so
        // the test fetches the HTML itself. startsWith allows extra text after the page address.
        String loaded = shadow.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));

        // the WebView runs the page: its script navigates to the bridge call, which the app's client catches
        String html;
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first quoted Bellalia_SimpleBridge: URL in the page stands for the navigation its
        // script makes. The client's shouldOverrideUrlLoading must return true for it, meaning the
        // app takes the call.
        Matcher call = Pattern.compile("\"(Bellalia_SimpleBridge:[^\"]+)\"").matcher(html);
        assertTrue(html, call.find());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, call.group(1)));
        TextView title = web.findViewById(R.id.title);
        // The title is set asynchronously, so the test waits for it to become non-empty before
        // comparing.
        YyrTestServer.await(() -> title.getText().length() > 0);
        assertEquals("年会通知", title.getText().toString());
    }

    @Test
    public void aScannedPageCodeOpensThePageAndClosesTheScanner() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000001", "王经理");
        String page = System.getProperty("bellalia.envi.0") + "/lightapp/pages/notice.html";
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();

        ReceiverUtils.scan(scanner, QRCodeProcess.handler, "app://webview?url=" + page, true, "");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), opened.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        WebActivityForCompany web = Robolectric.buildActivity(WebActivityForCompany.class, opened).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Here the URL is loaded exactly as given, with nothing appended.
        assertEquals(page, loaded);
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("年会"));
        }
    }

    @Test
    public void aScannedSignInCodeSignsInOnce() throws Exception {
        AppServer app = SharedTestServer.app();
        String me = TestUsers.login(app, "13800000001", "王经理").getString("userId");
        // The param JSON names meeting m7; a successful scan leaves an emsSigns row for that
        // meeting.
        String code = "microapp://esyAttendance?param={\"meetingId\":\"m7\",\"ts\":\"1700000000\",\"foundingUserId\":\"9\"}";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ReceiverUtils.scan(host, QRCodeProcess.handler, code, false, "");
        // The activity start comes only after the server answers, so the test waits until one is
        // queued before taking it.
        YyrTestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EMSSignSuccessActivity.class.getName(), opened.getComponent().getClassName());
        // The emsSigns row for m7 belongs to the logged-in user.
        assertEquals(me, app.data.byField("emsSigns", "meetingId", "m7").getString("userId"));

        // the same code again: the server refuses, the app shows why
        ReceiverUtils.scan(host, QRCodeProcess.handler, code, false, "");
        // On the second scan of the same code the server refuses, its message appears as a toast,
        // and the store still holds one row.
        YyrTestServer.await(() -> "您已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.data.find("emsSigns", r -> true).size());
    }

    @Test
    public void aScannedSignInProxyCodeSendsTheTokenOnlyToTheAppsServer() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000001", "王经理");
        List<String> tokens = new CopyOnWriteArrayList<>();
        // A second local server on any free port receives the proxied request. It records each
        // request's access-token header, or "null" when the header is absent.
        HttpServer signIn = HttpServer.create(new InetSocketAddress(0), 0);
        signIn.createContext("/signed", exchange -> {
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("access-token")));
            // The reply has resultCode 1, and its resultMsg holds JSON whose detailMsg is the text
            // the app shows in the toast.
            byte[] body = "{\"resultCode\":1,\"resultMsg\":\"{\\\"detailMsg\\\":\\\"签到成功\\\"}\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        signIn.start();
        try {
            int port = signIn.getAddress().getPort();
            // The address uses the app server's host with this server's port, and that combination
            // is accepted.
            String serverHost = Uri.parse(System.getProperty("bellalia.envi.0")).getHost();

            Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
            // The token that arrives equals DcUserDB.getToken() and comes in the access-token
            // header.
            ReceiverUtils.scan(scanner, QRCodeProcess.handler, "app://httpproxy?address=http://" + serverHost + ":" + port
                    + "/signed&access_token={access_token}", true, "");
            YyrTestServer.await(scanner::isFinishing);
            assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList(DcUserDB.getToken()), tokens);

            // a code naming another host is refused, and nothing is sent there
            Activity second = Robolectric.buildActivity(Activity.class).setup().get();
            // localhost reaches this same server but is not the configured host, so the code is
            // refused. The toast reports failure and no second token is recorded.
            ReceiverUtils.scan(second, QRCodeProcess.handler, "app://httpproxy?address=http://localhost:" + port
                    + "/signed&access_token={access_token}", true, "");
            YyrTestServer.await(second::isFinishing);
            assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
            assertEquals(1, tokens.size());
        } finally {
            // The server is stopped in finally so the port is released even if an assertion fails.
            signIn.stop(0);
        }
    }

    @Test
    public void aTappedQrTokenLinkIsScannedOnTheServer() throws Exception {
        AppServer app = SharedTestServer.app();
        String me = TestUsers.login(app, "13800000001", "王经理").getString("userId");
        // A qrImages row is inserted directly, and its generated id serves as the tk value.
        String tk = app.data.insert("qrImages", "id", JSONObject.parseObject("{\"text\":\"http://127.0.0.1/i/1\"}")).getString("id");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // as an IM group's link is tapped
        ReceiverUtils.processReceive(host, System.getProperty("bellalia.envi.0") + "/health/qr/scanning?tk=" + tk);
        // The tap leads to an asynchronous server call, so the test waits for a qrScans row for
        // this user and then checks that it carries the same tk.
        YyrTestServer.await(() -> app.data.first("qrScans", r -> me.equals(r.getString("userId"))) != null);
        assertEquals(tk, app.data.first("qrScans", r -> me.equals(r.getString("userId"))).getString("tk"));
    }
}
