/*
 * Runs the emoji-reply user list screen against a local HttpServer that answers every request with
 * a JSON page of users: twenty rows when the posted ts is "0", two rows otherwise. setUp starts
 * the server and points the SDK at it before any activity is built. Each reply-list request body
 * is kept in asked. The test counts list rows through rows and waits with awaitRows, which runs
 * the main looper so answers reach the list.
 */
package com.bellalia.imsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Who answered a message with an emoji: pages of 20 by a ts cursor, from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class EmojiReplyUserListActivityTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler adds to it on the server's thread while the test
     * thread reads it.
     */
    private final List<JSONObject> asked = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which changeIp later reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder rows = new StringBuilder();
            // a full first page (ts 1000..1019), then a last page of two
            int n = "0".equals(body.getString("ts")) ? 20 : 2;
            for (int i = 0; i < n; i++) {
                // On the full page ts is 1000 + i, so its last row carries 1019, the value the
                // next request must send.
                rows.append(i == 0 ? "" : ",").append("{\"emojiCode\":\"1f44d\",\"ts\":").append(n == 20 ? 1000 + i : 2000 + i)
                        .append(",\"user\":{\"id\":\"u").append(i).append("\",\"name\":\"用户").append(i).append("\"}}");
            }
            // Requests to other paths get the same page but are not recorded, so asked.get(0) is
            // the list's first request.
            if (exchange.getRequestURI().getPath().endsWith("im/msg/replyUserList")) asked.add(body);
            byte[] out = ("{\"resultCode\":1,\"data\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // The SDK must point at this server before the activity is built, because the first
        // request is already recorded once setup returns.
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ImDbHelper.closeAll();
    }

    private static int rows(PullToRefreshListView list) {
        android.widget.ListView view = list.getRefreshableView();
        // The wrapped ListView's adapter also counts header and footer views, so subtracting them
        // leaves only the user rows.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /**
     * Returns once the list holds at least rows rows, or after ten seconds. It never fails by
     * itself; the caller's assertEquals reports a timeout.
     */
    private void awaitRows(PullToRefreshListView list, int rows) {
        long end = System.currentTimeMillis() + 10000;
        while (rows(list) < rows && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the list is updated, because Robolectric
            // runs them only when asked. The sleep gives the server thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void fullPageEnablesLoadingMoreFromItsLastTs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiReplyUserListActivity.class).putExtra("msgId", "m9");
        EmojiReplyUserListActivity act = Robolectric.buildActivity(EmojiReplyUserListActivity.class, intent).setup().get();
        PullToRefreshListView list = act.findViewById(R.id.user_list);
        awaitRows(list, 20);
        assertEquals(20, rows(list));
        // The first request sends the intent's message id, ts "0" and a pageSize of "100".
        assertEquals("m9", asked.get(0).getString("msgId"));
        assertEquals("0", asked.get(0).getString("ts"));
        assertEquals("100", asked.get(0).getString("pageSize"));
        // After the full first page the list can be pulled from both ends, so pulling up asks for
        // more.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        act.onPullUpToRefresh(list);
        awaitRows(list, 22);
        assertEquals(2, asked.size());
        // The next page starts from the last ts of the first page, 1019.
        assertEquals("1019", asked.get(1).getString("ts"));
        assertEquals(22, rows(list));
        // After the two-row page, which is short of a full page, only pulling from the start is
        // left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }
}
