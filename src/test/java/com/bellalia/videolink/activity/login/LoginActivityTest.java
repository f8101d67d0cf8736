/*
 * Drives LoginActivity under Robolectric against a local HTTP server that keeps each request body
 * by path and replies from the answers map. Setup points the "bellalia.envi.0" property at that
 * server before building a fresh activity with user info cleared. Form-check tests only click
 * views, idle the main looper and read the latest toast. The network test hits send-code and then
 * code-login, using waitFor after each click before it checks the sent bodies, the started intent
 * and the stored token and user id.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.utils.UserComment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login form's own checks, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Built anew in open for each test, after the server address is set.
     */
    private LoginActivity login;
    /**
     * Created by the shared factory, started in open and stopped with no delay in close.
     */
    private HttpServer server;
    /** What the server of this machine answers, by path. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Last body received per path; a second request to the same path overwrites the first. A
     * concurrent map is needed because the handler writes from server threads while waitFor reads
     * on the test thread.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    /**
     * Expected toast texts are read from resources through the application, so comparisons follow
     * the app's own strings.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void open() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read whole before replying and kept as UTF-8 text, so tests can search
            // it for the phone number or the sms id.
            requests.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A path with no planned answer gets resultCode 0, not the 1 that the success answers
            // in the tests carry.
            String answer = answers.getOrDefault(path, "{\"resultCode\":0,\"resultMsg\":\"unknown\"}");
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The body length is known up front, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This must run before buildActivity below, so that the activity's requests reach this
        // server's port.
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
        // Clears user info left by an earlier test, so the token and user id checked later come
        // only from this login.
        UserComment.clearUserInfo();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void close() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 10 ms so callbacks posted to the
     * main thread run. If the path is never requested, the test fails with the path in the
     * message.
     */
    private void waitFor(String path) {
        long end = System.currentTimeMillis() + 10000;
        while (!requests.containsKey(path) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
        assertTrue("no request to " + path, requests.containsKey(path));
        // The request has arrived, but its reply still has to be handled. Fifty more rounds of
        // idling and 10 ms sleeps, about half a second, let that finish before the caller asserts.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Idling after the click lets toasts and posted work complete before the caller reads them.
     */
    private void click(int id) {
        login.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * With the agreement box unchecked, the get-code text and the wx icon both stop with the same
     * read-service toast.
     */
    @Test
    public void nothingGoesWithoutTheAgreementBox() {
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("13800138000");
        click(com.chinamediportal.videolink.R.id.tv_get_code);
        assertEquals(str(R.string.sxt_login_toast_read_service), ShadowToast.getTextOfLatestToast());
        click(R.id.iv_wx);
        assertEquals(str(R.string.sxt_login_toast_read_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndCodeFieldsAreChecked() {
        ((CheckBox) login.findViewById(R.id.agree_ch)).setChecked(true);
        EditText phone = login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number);
        EditText code = login.findViewById(com.chinamediportal.videolink.R.id.et_code);

        // A short number with a dash leaves get-code disabled; a click still yields the
        // wrong-number toast.
        phone.setText("138-0013");
        assertFalse(login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).isEnabled());
        click(com.chinamediportal.videolink.R.id.tv_get_code);
        assertEquals(str(R.string.please_enter_the_correct_phone_number), ShadowToast.getTextOfLatestToast());

        // +86 numbers are cut to 11 digits
        phone.setText("1380013800099");
        assertEquals("13800138000", phone.getText().toString());
        assertTrue(login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).isEnabled());

        // Three digits keep the login button disabled; four, at 131, enable it.
        code.setText("123");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        click(R.id.tv_login);
        assertEquals(str(R.string.please_enter_correct_verify_code), ShadowToast.getTextOfLatestToast());
        code.setText("1234");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
    }

    @Test
    public void codeLoginOpensTheMainScreen() {
        // The smsId returned here, sms-1, must come back in the login request, as checked at 150.
        answers.put("/health/sms/common/sendSMSCode", "{\"resultCode\":1,\"data\":{\"smsId\":\"sms-1\"}}");
        answers.put("/health/user/nologin/sxtLoginByCaptcha", "{\"resultCode\":1,\"data\":{\"accessToken\":\"tok-9\","
                + "\"hasPassword\":false,\"user\":{\"userId\":9,\"name\":\"李医生\",\"telephone\":\"13800138000\"}}}");
        ((CheckBox) login.findViewById(R.id.agree_ch)).setChecked(true);
        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("13800138000");
        click(com.chinamediportal.videolink.R.id.tv_get_code);
        waitFor("/health/sms/common/sendSMSCode");
        assertTrue(requests.get("/health/sms/common/sendSMSCode").contains("13800138000"));
        assertEquals(str(R.string.verification_code_sent_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText("1234");
        click(R.id.tv_login);
        waitFor("/health/user/nologin/sxtLoginByCaptcha");
        assertTrue(requests.get("/health/user/nologin/sxtLoginByCaptcha").contains("sms-1"));
        // Takes the intent the activity started; it must name MainActivity.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tok-9", DcUserDB.getToken());
        // The numeric user id 9 from the reply is read back as the string "9".
        assertEquals("9", DcUserDB.getUserId());
    }
}
