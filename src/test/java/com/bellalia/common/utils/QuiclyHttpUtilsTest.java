/*
 * Runs QuiclyHttpUtils requests against a local HTTP server whose base address is placed in the
 * bellalia.envi.0 system property. It checks that the reply's resultCode, not the HTTP status
 * alone, decides success. The handler records method, path and query into seen, then answers with
 * whatever answer and status the test last set, so each case sets those fields before calling.
 * call() waits by pumping the main looper, so callbacks posted to the main thread can run.
 */
package com.bellalia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellalia.common.http.BaseResponse;
import com.sun.net.httpserver.HttpServer;

import com.bellalia.dcuser.model.data.DcUserDB;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** QuiclyHttpUtils against a server on 127.0.0.1 that AppConfig's setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuiclyHttpUtilsTest {
    private HttpServer server;
    /**
     * These fields are written by the test thread and read by the server's handler thread, hence
     * volatile.
     */
    private volatile String answer;
    private volatile int status = 200;
    private volatile String seen;

    /**
     * Response type handed to request(); the body's data field lands in data.
     */
    public static class NameResponse extends BaseResponse {
        public String data;
    }

    @Before
    public void setUp() throws Exception {
        // The server comes from the shared helper; its port is read after start() to build the
        // base address.
        server = com.bellalia.common.SharedTestServer.create();
        server.createContext("/", exchange -> {
            // The query is appended even when it is null, so a request without parameters would
            // read as "...?null".
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DcUserDB.getUserHandle().edit(0L).delete().commit(); // no user left from another test
        // This is set after start() so the bound port is known. Both "course/detail" and
        // "/course/detail" reach /course/detail against this base.
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static class Result {
        boolean success;
        NameResponse response;
        String msg;
    }

    /**
     * Issues the request, then idles the Robolectric main looper every 10 ms for up to 10 s so
     * that posted callbacks run. It fails with "no callback" if nothing arrives and otherwise
     * returns the captured result.
     */
    private static Result call(QuiclyHttpUtils request, String url) {
        AtomicReference<Result> got = new AtomicReference<>();
        request.request(url, NameResponse.class, (success, response, msg) -> {
            Result r = new Result();
            r.success = success;
            r.response = response;
            r.msg = msg;
            got.set(r);
        });
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no callback", got.get());
        return got.get();
    }

    @Test
    public void envelopeDecidesSuccessAndFailuresStillCarryAMessage() {
        answer = "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":\"Ann\"}";
        // get() with put("id", 7) sends a GET whose parameter goes into the query, so seen reads
        // id=7.
        Result ok = call(QuiclyHttpUtils.createMap().get().put("id", 7), "course/detail");
        assertTrue(ok.success);
        assertEquals("Ann", ok.response.data);
        assertEquals("GET /course/detail?id=7", seen);

        answer = "{\"resultCode\":1030101,\"resultMsg\":\"登录已失效\"}";
        // post() switches the method. A resultCode other than 1 gives success false, but the body
        // is still parsed, so its resultMsg reaches the caller.
        Result refused = call(QuiclyHttpUtils.createMap().post().put("id", 7), "/course/detail");
        assertFalse(refused.success);
        assertEquals("登录已失效", refused.response.getResultMsg());
        assertTrue(seen.startsWith("POST /course/detail"));

        // An HTTP 500 with a non-JSON body still yields a response object, whose resultMsg equals
        // the msg passed to the callback.
        status = 500;
        answer = "boom";
        Result broken = call(QuiclyHttpUtils.createMap(), "/x");
        assertFalse(broken.success);
        assertNotNull(broken.response);
        assertEquals(broken.msg, broken.response.getResultMsg());
    }
}
