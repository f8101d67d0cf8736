package com.bellalia.imsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.views.ChatContentView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat screen opened as the host opens a conversation: a message typed and sent is listed and posted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChatActivityV2Test {
    private HttpServer server;
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().endsWith("im/msg/send")) sent.add(body);
            byte[] out = "{\"resultCode\":1,\"data\":{\"msgId\":\"srv-9\",\"ts\":1700000000000}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "");
        sdk.initUser("tok", "me", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        ImDbHelper.closeAll();
    }

    @Test
    public void typedMessageIsListedAndSent() {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = "g1";
        po.name = "项目组";
        po.unreadCount = 4;
        new ChatGroupDao().saveGroup(po);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityV2.class);
        intent.putExtra("intent_extra_group_id", po.groupId);
        intent.putExtra("intent_extra_group_param", po);
        ActivityController<ChatActivityV2> controller = Robolectric.buildActivity(ChatActivityV2.class, intent).setup();
        ChatActivityV2 activity = controller.get();
        assertEquals("项目组", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        assertEquals(0, new ChatGroupDao().queryForId("g1").unreadCount);

        ((EditText) activity.findViewById(R.id.et_chat_input)).setText("你好");
        activity.findViewById(R.id.btn_chat_send).performClick();
        ChatContentView list = activity.findViewById(R.id.list_chat_content);
        assertEquals(1, list.mChatContentAdapter.getItemCount());
        assertEquals("你好", list.mChatContentAdapter.getData().get(0).content);

        long end = System.currentTimeMillis() + 10000;
        while ((sent.isEmpty() || list.mChatContentAdapter.getData().get(0).requestState != 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("你好"));
        assertEquals("srv-9", list.mChatContentAdapter.getData().get(0).msgId);
    }
}
