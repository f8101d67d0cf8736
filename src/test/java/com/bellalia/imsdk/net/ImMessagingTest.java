package com.bellalia.imsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.ImWebSocketBean;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.imsdk.service.ImRequestManager;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sending over HTTP and receiving by polling, against a server on 127.0.0.1 set as the IM address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ImMessagingTest {
    private HttpServer server;
    /**
     * Paths of the requests in arrival order; synchronized because the server handler runs on its
     * own threads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Last body per path; a later request to the same path replaces the earlier body.
     */
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());
    /**
     * volatile because the test thread sets it and the server thread reads it for each im/msg/send
     * answer.
     */
    private volatile int sendStatus = 200;
    /**
     * Default poll answer: resultCode 1, lastUpdateTime 0, no messages.
     */
    private volatile String pollAnswer = "{\"resultCode\":1,\"data\":{\"lastUpdateTime\":0}}";
    private final List<Object> events = new ArrayList<>();
    private final List<List<ChatGroupPo>> groupLists = new ArrayList<>();

    @Subscribe
    public void onEvent(NewMsgEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(SocketNotifyEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; changeIp later reads the real port from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path);
            bodies.put(path, body);
            int status = 200;
            String answer;
            // Paths are matched by suffix, so any prefix the SDK puts before im/... still matches.
            if (path.endsWith("im/msg/send")) {
                status = sendStatus;
                answer = "{\"resultCode\":1,\"data\":{\"msgId\":\"srv-1\",\"ts\":1700000000000}}";
            } else if (path.endsWith("im/msg/poll")) {
                answer = pollAnswer;
            } else {
                answer = "{\"resultCode\":1,\"data\":null}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.setImSdkListener(new OnImSdkListener() {
            @Override
            public void onGroupList(List<ChatGroupPo> list) {
                groupLists.add(list);
            }

            @Override
            public void onEvent(EventPL event) {
                events.add(event);
            }
        });
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "ws://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        sdk.initUser(null, null, null, null, null, false);
        // User id "me" set here is the sender id that the poll test's own message uses, so that
        // message must not count as unread.
        sdk.initUser("tok", "me", "Me", "Me", "", false);
        // Registering here means only events posted from now on reach the two @Subscribe methods.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        ImPolling.getInstance().onPause();
        EventBus.getDefault().unregister(this);
        // Stops the server with no grace delay, after polling is paused.
        server.stop(0);
        ImDbHelper.closeAll();
    }

    private static void await(java.util.function.BooleanSupplier done) {
        // A ZERO step runs only tasks already due and never moves the looper clock.
        await(done, Duration.ZERO);
    }

    /** Runs the main looper (advancing its clock by step each turn) until done. */
    private static void await(java.util.function.BooleanSupplier done, Duration step) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock on by step and runs what falls due, which lets
            // scheduled polls fire.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private long count(String suffix) {
        // Locks the list while streaming, because a synchronized list's own locking does not cover
        // iteration.
        synchronized (requests) {
            return requests.stream().filter(p -> p.endsWith(suffix)).count();
        }
    }

    @Test
    public void failedSendIsKeptAsFailed() {
        // The send endpoint answers HTTP 500 while its body still says resultCode 1; the callback
        // must report failure with code 500.
        sendStatus = 500;
        final List<String> result = new ArrayList<>();
        ImRequestManager.sendText("lost", "g2", new MessageSenderV2.MessageSendCallbackV2() {
            @Override
            public void sendSuccessed(ChatMessagePo po, String oldId, String newId, long delta) {
                result.add("ok");
            }

            @Override
            public void sendFailed(ChatMessagePo po, int code, String msg) {
                result.add("fail:" + code);
            }
        });
        await(() -> !result.isEmpty());
        assertEquals("[fail:500]", result.toString());
        // The message stored in g2 keeps requestState 2 after the failure.
        assertEquals(2, new ChatMessageDao().queryInGroup("g2", 0, 10).get(0).requestState);
    }

    @Test
    public void pollStoresMessagesCountsUnreadAndAnnounces() {
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g1";
        g.name = "Group";
        new ChatGroupDao().saveGroup(g);
        // Two messages, m1 from u2 and m2 from "me", one event of type "2", and lastUpdateTime 50.
        pollAnswer = "{\"resultCode\":1,\"data\":{\"lastUpdateTime\":50,"
                + "\"msgs\":[{\"msgId\":\"m1\",\"groupId\":\"g1\",\"fromUserId\":\"u2\",\"content\":\"hi\",\"sendTime\":10},"
                + "{\"msgId\":\"m2\",\"groupId\":\"g1\",\"fromUserId\":\"me\",\"content\":\"mine\",\"sendTime\":11}],"
                + "\"events\":[{\"id\":\"e1\",\"eventType\":\"2\",\"ts\":5}]}}";
        ImSdk.getInstance().initUser("tok", "me", "Me", "Me", "", true);
        ImPolling.getInstance().onResume();
        await(() -> events.stream().anyMatch(e -> e instanceof NewMsgEvent));
        List<ChatMessagePo> stored = new ChatMessageDao().queryInGroup("g1", 0, 10);
        assertEquals(2, stored.size());
        assertEquals("hi", stored.get(0).content);
        // only the other user's message counts as unread
        assertEquals(1, new ChatGroupDao().queryForId("g1").unreadCount);
        assertTrue(events.stream().anyMatch(e -> e instanceof EventPL && "2".equals(((EventPL) e).eventType)));
        // ImPolling keeps the lastUpdateTime of 50 from the answer.
        assertEquals(50, ImPolling.getInstance().getLastUpdateTime());
        // the next poll asks only for what came after
        pollAnswer = "{\"resultCode\":1,\"data\":{\"lastUpdateTime\":50}}";
        // A 500 ms step lets the next scheduled poll run; bodies keeps the latest poll body, which
        // must carry lastUpdateTime 50.
        await(() -> count("im/msg/poll") >= 2, Duration.ofMillis(500));
        await(() -> JSON.parseObject(bodies.get("/im/msg/poll")).getLongValue("lastUpdateTime") == 50);
    }

    @Test
    public void pollingRunsOnlyWhileResumed() {
        ImSdk.getInstance().initUser("tok", "me", "Me", "Me", "", true);
        ImPolling.getInstance().onResume();
        // The first poll runs at once on resume; the second needs the looper clock moved forward.
        await(() -> count("im/msg/poll") == 1);
        await(() -> count("im/msg/poll") == 2, Duration.ofMillis(500));
        ImPolling.getInstance().onPause();
        // After pause, five intervals of looper time and 200 ms of wall time pass without another
        // poll, so the count stays 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImPolling.POLL_INTERVAL * 5));
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(2, count("im/msg/poll"));
        ImPolling.getInstance().onResume();
        // a poll still on its way when resumed puts the next one a POLL_INTERVAL later
        await(() -> count("im/msg/poll") == 3, Duration.ofMillis(500));
    }

    @Test
    public void websocketFramesPollOrNotify() {
        ImSdk.getInstance().initUser("tok", "me", "Me", "Me", "", true);
        ImWebSocketBean notify = new ImWebSocketBean();
        notify.cmd = ImWebSocketBean.CMD_NOTIFY;
        notify.params = new HashMap<>();
        notify.params.put("bizType", "meeting");
        // A notify frame is posted as a SocketNotifyEvent carrying its params, and is checked
        // right away with no looper turn.
        ImPolling.getInstance().handleFrame(notify);
        assertTrue(events.stream().anyMatch(e -> e instanceof SocketNotifyEvent
                && "meeting".equals(((SocketNotifyEvent) e).params.get("bizType"))));
        ImWebSocketBean msg = new ImWebSocketBean();
        msg.cmd = ImWebSocketBean.CMD_MSG;
        // A message frame triggers one poll; once that poll is done, isPolling must be false.
        ImPolling.getInstance().handleFrame(msg);
        await(() -> count("im/msg/poll") == 1);
        assertFalse(ImPolling.getInstance().isPolling());
    }
}
