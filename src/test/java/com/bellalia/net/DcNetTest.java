/*
 * Tests DcNet's asynchronous and synchronous requests against a local JDK HttpServer, whose port
 * goes into the bellalia.envi.0 property before each test. One handler records the path, query and
 * access-token header of each request and answers with the fields answer and status, which each
 * test sets before calling. The asynchronous tests collect callback names in a list, wait with
 * await until the last expected event appears while idling the main looper, then assert the exact
 * order. Cases cover typed success, data that does not fit the type, error codes and HTTP errors,
 * the token code ending the session, and synchronous envelope parsing including a request to a
 * closed port.
 */
package com.bellalia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.net.response.SimpleResponseCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** DcNet against a server on 127.0.0.1 that AppConfig's setting points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class DcNetTest {
    /**
     * Made anew in each setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Body sent for every request; volatile because the server thread reads what the test thread
     * wrote.
     */
    private volatile String answer;
    /**
     * HTTP status for every response, 200 unless a test changes it.
     */
    private volatile int status = 200;
    /**
     * The seen fields are written on the server thread and read by the test after await, hence
     * volatile.
     */
    private volatile String seenPath;
    private volatile String seenToken;
    private volatile String seenQuery;

    /**
     * Target type for the typed callbacks; its public fields carry the JSON names so the parser
     * can fill them.
     */
    public static class Item {
        public String name;
        public int count;
    }

    @Before
    public void setUp() throws Exception {
        server = com.bellalia.common.SharedTestServer.create();
        // Catch-all context: every path gets the same answer, so tests tell requests apart only by
        // the recorded fields.
        server.createContext("/", exchange -> {
            seenPath = exchange.getRequestURI().getPath();
            seenQuery = exchange.getRequestURI().getQuery();
            seenToken = exchange.getRequestHeaders().getFirst("access-token");
            // answer must be set before any request reaches the handler, since getBytes is called
            // on it directly.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the client reads
            // exactly the whole body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points AppConfig's setting at the port this server was actually bound to.
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 s: each round idles the main looper so posted callbacks run, then sleeps
     * 10 ms so the network thread can progress; if last never appears, the assertion fails with
     * the list's content.
     */
    private static void await(List<String> events, String last) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
        }
        assertTrue("no " + last + " in " + events, events.contains(last));
    }


    @Test
    public void successGivesTypedDataOnMainThreadThenFinish() {
        // Stores a user whose token the request must carry in the access-token header; 123456L is
        // passed to save as given.
        DcUser user = new DcUser();
        user.commonUser.token = "tok-1";
        user.save(123456L);
        // resultCode 1 with a list in data is the success case; each Item is filled from name and
        // count.
        answer = "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":[{\"name\":\"a\",\"count\":2}]}";
        final List<String> events = new ArrayList<>();
        final List<List<Item>> data = new ArrayList<>();
        // A relative path and one parameter on a GET; the asserts below expect them as path
        // /health/items and query page=3.
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(
                RequestBean.builder().setMethod("GET").setUrl("health/items").putParam("page", 3),
                new NormalResponseCallback<List<Item>>() {
                    @Override
                    public void onSuccessful(String body, List<Item> items) {
                        // Success must be delivered on the main looper, not the network thread.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        events.add("success");
                        data.add(items);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<List<Item>> rb) {
                        events.add("failure");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        // finish is the last event expected, after success.
        await(events, "finish");
        assertEquals("[success, finish]", events.toString());
        assertEquals("a", data.get(0).get(0).name);
        assertEquals(2, data.get(0).get(0).count);
        assertEquals("/health/items", seenPath);
        assertEquals("page=3", seenQuery);
        assertEquals("tok-1", seenToken);
    }

    @Test
    public void dataThatDoesNotFitTheTypeStillSucceedsWithTheRawBody() {
        // data is a boolean, which cannot become an Item.
        answer = "{\"resultCode\":1,\"resultMsg\":\"ok\",\"data\":true}";
        final List<String> events = new ArrayList<>();
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(
                RequestBean.builder().setMethod("GET").setUrl("health/user/friend/relation/check"),
                new NormalResponseCallback<Item>() {
                    @Override
                    public void onSuccessful(String body, Item item) {
                        // Records the null item and whether the raw body still holds the data, so
                        // this success can be told apart from a failure.
                        events.add("success:" + item + ":" + body.contains("\"data\":true"));
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Item> rb) {
                        events.add("failure");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        await(events, "finish");
        // Still success, with item null and the body intact, then finish.
        assertEquals("[success:null:true, finish]", events.toString());
    }

    @Test
    public void otherCodeAndHttpErrorGoToFailure() {
        // A resultCode other than 1 with a message; it must reach onFailure with that code and
        // message.
        answer = "{\"resultCode\":1030117,\"resultMsg\":\"busy\",\"data\":null}";
        final List<String> events = new ArrayList<>();
        // One callback serves both failure cases; events is cleared between them.
        NormalResponseCallback<String> cb = new NormalResponseCallback<String>() {
            @Override
            public void onSuccessful(String body, String d) {
                events.add("success");
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<String> rb) {
                events.add("failure:" + code + ":" + msg);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(RequestBean.builder().setUrl("/x"), cb);
        await(events, "finish");
        assertEquals("[failure:1030117:busy, finish]", events.toString());

        events.clear();
        // HTTP 500 with a body that is not JSON: the failure code is the HTTP status, and the
        // message after it is not checked.
        status = 500;
        answer = "oops";
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(RequestBean.builder().setUrl("/x"), cb);
        await(events, "finish");
        assertTrue(events.toString(), events.get(0).startsWith("failure:500:"));

        // the simple callback hands over every envelope the server answers
        status = 200;
        // The same non-success envelope, but SimpleResponseCallback has only onSuccessful, which
        // receives the whole ResponseBean.
        answer = "{\"resultCode\":1030117,\"resultMsg\":\"busy\"}";
        final List<Integer> codes = new ArrayList<>();
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(RequestBean.builder().setUrl("/x"),
                new SimpleResponseCallback<String>() {
                    @Override
                    public void onSuccessful(String body, ResponseBean<String> rb) {
                        codes.add(rb.resultCode);
                    }

                    @Override
                    public void onFinish() {
                        events.add("simple-finish");
                    }
                });
        // A separate marker is needed because events already holds finish from the HTTP 500 run.
        await(events, "simple-finish");
        assertEquals("[1030117]", codes.toString());
    }

    @Test
    public void tokenCodeIsInterceptedAndEndsTheSession() throws Exception {
        // the app's logout gap (SystemClock, which every test starts anew) may hold an earlier test's logout time
        java.lang.reflect.Field last = com.bellalia.common.async.NetCheckIntercept.class.getDeclaredField("lastLogout");
        // Opens the private static field by reflection so the test can reset it.
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last logout far in the past, yet now minus that value
        // stays below Long.MAX_VALUE, so a gap check does not overflow.
        last.setLong(null, Long.MIN_VALUE / 2);
        DcUser user = new DcUser();
        user.commonUser.token = "old";
        user.save(123456L);
        // The answer that must be intercepted before either result callback.
        answer = "{\"resultCode\":1030101,\"resultMsg\":\"token invalid\"}";
        final List<String> events = new ArrayList<>();
        DcNet.with(org.robolectric.RuntimeEnvironment.getApplication()).doAsynRequest(RequestBean.builder().setUrl("/x"),
                new NormalResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String body, Object d) {
                        events.add("success");
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Object> rb) {
                        events.add("failure");
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        await(events, "finish");
        // Only finish: neither success nor failure is called for this code.
        assertEquals("[finish]", events.toString());
        // The stored token is cleared while the user record itself stays.
        assertNull(DcUserDB.getToken());
        assertFalse(DcUserDB.getUser() == null);
    }

    @Test
    public void synchronousRequestParsesEnvelope() {
        // Envelope with data and a page block; pageData is kept as its raw JSON text, as the
        // assert on "[1,2]" shows.
        answer = "{\"resultCode\":1,\"data\":{\"name\":\"b\",\"count\":5},\"page\":{\"pageData\":[1,2],\"pageCount\":4}}";
        // Blocks and returns the parsed ResponseBean; the anonymous TypeAdapter subclass keeps
        // Item as its type argument at runtime.
        ResponseBean<Item> rb = DcNet.with(org.robolectric.RuntimeEnvironment.getApplication())
                .doSynRequest(RequestBean.builder().setMethod("POST").setUrl("/y").putParamJson("{}"), new RequestBean.TypeAdapter<Item>() {
                });
        assertEquals(1, rb.resultCode);
        assertEquals(5, rb.data.count);
        assertEquals("[1,2]", rb.page.pageData);
        assertEquals(4, rb.page.pageCount);
        // Kotlin's List<X> reaches the type capture as List<? extends X>
        answer = "{\"resultCode\":1,\"data\":[{\"name\":\"c\",\"count\":7}]}";
        // A wildcard list type must still parse into Item elements.
        ResponseBean<List<? extends Item>> list = DcNet.with(org.robolectric.RuntimeEnvironment.getApplication())
                .doSynRequest(RequestBean.builder().setUrl("/z"), new RequestBean.TypeAdapter<List<? extends Item>>() {
                });
        assertEquals(7, list.data.get(0).count);
        System.setProperty("bellalia.envi.0", "http://127.0.0.1:9"); // nothing listens there
        // Nothing answers on the new address, and the call yields resultCode -1 instead of
        // throwing.
        ResponseBean<Item> down = DcNet.with(org.robolectric.RuntimeEnvironment.getApplication())
                .doSynRequest(RequestBean.builder().setUrl("/y"), new RequestBean.TypeAdapter<Item>() {
                });
        assertEquals(-1, down.resultCode);
    }
}
