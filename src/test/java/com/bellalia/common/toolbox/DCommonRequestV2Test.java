/*
 * Runs a private HTTP server that records each request body and replies with whatever answer the
 * test set. It sends DCommonRequestV2 POSTs through the app's Volley queue and collects the
 * listener's callbacks as strings. send blocks by idling the main looper until "done" arrives or
 * ten seconds pass, then returns the callbacks in order. The tests check three rules: resultCode 1
 * passes the data part to onSuccess, other codes reach onError with code and message, and onDone
 * follows each. They also check that JSON bodies and form parameters arrive as the server should
 * see them.
 */
package com.bellalia.common.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.VolleyUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Volley request of the meeting modules unwraps the envelope for its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DCommonRequestV2Test {
    private HttpServer server;
    /**
     * Volatile because it is written by the test thread and read by the server's thread.
     */
    private volatile String answer;
    /**
     * Written by the server thread and read only after send has seen "done".
     */
    private volatile String seenBody;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reads the whole body in 1 KB chunks before replying, so seenBody is set before the
            // response goes out.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
                seenBody = b.toString("UTF-8");
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * JSON variant: the object is handed to setJsonObject, which becomes the request body.
     */
    private List<String> send(Object json) {
        return send(request -> request.setJsonObject(json));
    }

    private List<String> send(java.util.function.Consumer<DCommonRequestV2> body) {
        // Records the callbacks in arrival order, for example "success …" followed by "done".
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, base + "/meeting/x", new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                events.add("success " + data);
            }

            @Override
            public void onError(String msg, int code) {
                events.add("error " + code + " " + msg);
            }

            @Override
            public void onDone() {
                events.add("done");
            }
        });
        // The caller fills params or JSON on the request before it is queued.
        body.accept(request);
        // The app's shared Volley queue carries the request. Volley posts its response callbacks
        // to the main looper, which the loop below idles.
        VolleyUtil.getQueue(RuntimeEnvironment.getApplication()).add(request);
        long end = System.currentTimeMillis() + 10000;
        // Ends on "done" or after 10 s. On timeout the partial list is returned, so the assertion
        // shows what did arrive.
        while (!events.contains("done") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    @Test
    public void dataGoesToOnSuccessAndOtherCodesToOnError() {
        answer = "{\"resultCode\":1,\"data\":[{\"id\":\"m1\"}]}";
        // The data array comes back as its JSON text, and the callbacks arrive as success then
        // done.
        assertEquals(List.of("success [{\"id\":\"m1\"}]", "done"), send(Collections.singletonMap("roomId", "r1")));
        // A map given to setJsonObject is sent as its JSON text.
        assertEquals("{\"roomId\":\"r1\"}", seenBody);

        answer = "{\"resultCode\":3001,\"resultMsg\":\"会议已结束\"}";
        // resultCode 3001 is not 1, so onError receives that code and resultMsg, and onSuccess is
        // never called.
        assertEquals(List.of("error 3001 会议已结束", "done"), send(Collections.emptyMap()));
    }

    @Test
    public void formParamsOfAnyValueTypeAreSentAsText() {
        // Null data reaches onSuccess as an empty string, recorded as "success " with a trailing
        // space.
        answer = "{\"resultCode\":1,\"data\":null}";
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        // An Integer value, 17, must still be sent as plain text in the form body.
        params.put("userType", 17);
        params.put("code", "c 1");
        assertEquals(List.of("success ", "done"), send(request -> request.setParams(params)));
        // Compared as sets because HashMap iteration order is not fixed. The space in "c 1" is
        // form-encoded as "+".
        assertEquals(new java.util.HashSet<>(List.of("userType=17", "code=c+1")), new java.util.HashSet<>(List.of(seenBody.split("&"))));
    }
}
