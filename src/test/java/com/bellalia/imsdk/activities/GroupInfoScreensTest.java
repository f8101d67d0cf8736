package com.bellalia.imsdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.event.GroupIntroduceEvent;
import com.bellalia.imsdk.net.PollingURLs;
import com.sun.net.httpserver.HttpServer;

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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Group introduction and message search, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupInfoScreensTest {
    private HttpServer server;
    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());
    private final List<GroupIntroduceEvent> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onEvent(GroupIntroduceEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String[]{exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            byte[] out = "{\"resultCode\":1,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "ws://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
        ImDbHelper.closeAll();
    }

    @Test
    public void savedIntroductionIsSentStoredAndAnnounced() throws Exception {
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g1";
        g.name = "科室群";
        new ChatGroupDao().saveGroup(g);
        AddGroupIntroduceActivity act = Robolectric.buildActivity(AddGroupIntroduceActivity.class,
                new Intent(app, AddGroupIntroduceActivity.class).putExtra("intent_extra_group_id", "g1")
                        .putExtra("intent_extra_content", "旧介绍")).setup().get();
        EditText et = act.findViewById(R.id.et_group_text);
        assertEquals("旧介绍", et.getText().toString());
        et.setText("每周三病例讨论");
        act.findViewById(R.id.btn_group_text_save).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("每周三病例讨论", events.get(0).content);
        JSONObject sent = null;
        synchronized (posts) {
            for (String[] p : posts) {
                if (p[0].endsWith(new java.net.URL(PollingURLs.groupSet()).getPath())) {
                    sent = JSON.parseObject(p[1]);
                }
            }
        }
        assertEquals("introduce", sent.getString("act"));
        assertEquals("g1", sent.getString("groupId"));
        assertEquals("每周三病例讨论", sent.getString("introduce"));
        assertEquals("每周三病例讨论", new ChatGroupDao().queryForId("g1").introduce);
        assertTrue(act.isFinishing());
    }

    @Test
    public void searchListsTheConversationsMatchingMessagesAsTyped() {
        ChatMessageDao dao = new ChatMessageDao();
        String[] texts = {"明天会诊", "收到", "会诊改到周五"};
        for (int i = 0; i < texts.length; i++) {
            ChatMessagePo po = new ChatMessagePo();
            po.clientMsgId = "c" + i;
            po.groupId = "g2";
            po.content = texts[i];
            po.sendTime = 100 + i;
            dao.save(po);
        }
        ChatMessagePo other = new ChatMessagePo();
        other.clientMsgId = "x";
        other.groupId = "g3";
        other.content = "会诊在别的群";
        other.sendTime = 50;
        dao.save(other);
        MsgSearchActivity act = Robolectric.buildActivity(MsgSearchActivity.class,
                new Intent(app, MsgSearchActivity.class).putExtra("intent_extra_group_id", "g2")).setup().get();
        ((EditText) act.findViewById(R.id.et_msg_search)).setText("会诊");
        ListView lv = act.findViewById(R.id.lv_msg_search);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("明天会诊", lv.getAdapter().getItem(0));
        assertEquals("会诊改到周五", lv.getAdapter().getItem(1));
    }
}
