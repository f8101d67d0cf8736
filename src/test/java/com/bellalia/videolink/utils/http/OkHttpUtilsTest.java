/*
 * Runs OkHttpUtils.get against a local HttpServer that returns whatever JSON body was last put in
 * answer, and records which CommonCallBack methods fire. A system property points the app's base
 * address at the server's port, so the relative path in call resolves to it. call sets the body,
 * starts the request, then pumps the main looper until onComplete arrives or 10 seconds pass, and
 * returns the other events in order. The one test covers success, an action error and a 404 inside
 * the envelope.
 */
package com.bellalia.videolink.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The envelope check of the app's HTTP facade: only resultCode 1 is a success, a 404 status inside
 * the answer is a network error, any other code is an action error with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads answer and writes seenPath while the test
     * thread writes and reads them.
     */
    private volatile String answer;
    private volatile String seenPath;

    @Before
    public void setUp() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        // its own path only: the app's IM poll, still on from an earlier test of this sandbox, can reach the one port
        server.createContext("/health/base/getAllIndustry", exchange -> {
            // Recorded so the test can check the request reached this exact path once the base
            // address was prepended.
            seenPath = exchange.getRequestURI().getPath();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200; any 404 the test needs sits in the JSON body's status
            // field.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> call(String body) {
        answer = body;
        // Filled by the callbacks; call reads it only after onComplete has been added.
        final List<String> events = new ArrayList<>();
        OkHttpUtils.get(RuntimeEnvironment.getApplication(), "/health/base/getAllIndustry")
                .execute(new CommonCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result, int resultCode, String resultMsg) {
                        events.add("success:" + result.get("name"));
                    }

                    @Override
                    public void onActionError(int resultCode, String resultMsg) {
                        events.add("action:" + resultCode + ":" + resultMsg);
                    }

                    @Override
                    public void onError(int statusCode, String resultMsg, String body, ResponseBean<Map<String, String>> bean) {
                        events.add("error:" + statusCode + ":" + resultMsg);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        // Waits up to 10 s: idling the main looper lets callbacks posted there run, and the 10 ms
        // sleep gives the network thread time between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("complete") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with the events seen so far if onComplete never came; it is then removed so the
        // list holds just the outcome, e.g. [success:it].
        assertTrue(events.toString(), events.contains("complete"));
        events.remove("complete");
        return events;
    }

    @Test
    public void envelopeDecidesTheCallback() {
        assertEquals("[success:it]", call("{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":{\"name\":\"it\"}}").toString());
        assertEquals("/health/base/getAllIndustry", seenPath);

        // resultCode 0 goes to onActionError with the server's resultMsg passed through as is.
        assertEquals("[action:0:验证码错误]", call("{\"resultCode\":0,\"resultMsg\":\"验证码错误\",\"data\":null}").toString());

        String networkError = RuntimeEnvironment.getApplication().getString(R.string.network_error_tips);
        // resultCode 1 alone would be a success, but status 404 in the body takes precedence:
        // onError gets 404 and the app's network_error_tips text.
        assertEquals("[error:404:" + networkError + "]", call("{\"status\":404,\"resultCode\":1,\"data\":null}").toString());
    }
}
