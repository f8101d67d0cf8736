/*
 * Robolectric test of the member picker for a running call. It uses a local HTTP server that
 * records every request and answers each one with success. Three members of group g1 are saved,
 * one of whom is already in call room 777. The test checks that only the other member can be
 * picked, and that confirming adds them to the invite list and posts an invite event naming the
 * room and group.
 */
package com.bellalia.agoravideo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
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

/** Adding members of the chat group to the running call, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VChatMemberActivityTest {
    private HttpServer server;
    /**
     * Appended from the HTTP server's own threads and read from the test thread. The test takes
     * the list's monitor while iterating it.
     */
    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. The real port is read back when the SDK is
        // pointed at the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String[]{exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // Every path gets the same reply, resultCode 1 with null data, so any call the screen
            // makes succeeds.
            byte[] out = "{\"resultCode\":1,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points both the HTTP base URL and the websocket URL at the local server, on the port
        // chosen above.
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "ws://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        GroupUserInfoDao.instance = null;
        // Group g1 holds the current user 1001, u2 and u3. Only u2 is neither the current user nor
        // in the call.
        for (String[] u : new String[][]{{"1001", "Me"}, {"u2", "张三"}, {"u3", "李四"}}) {
            GroupUserPo po = new GroupUserPo(u[0], "", u[1], 0, 0, u[1]);
            po.groupId = "g1";
            GroupUserInfoDao.saveUser(po);
        }
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        // The manager marks a call as running in room 777 with u3 already added. This is what
        // should keep u3 out of the list.
        manager.isInChat = true;
        manager.curRoomId = "777";
        manager.myInviteList.clear();
        manager.allUserList.clear();
        manager.addUser(new GroupInfo2Bean.Data.UserInfo("u3", "李四", ""));
    }

    @After
    public void tearDown() {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        manager.curRoomId = null;
        manager.isInChat = false;
        manager.myInviteList.clear();
        manager.allUserList.clear();
        server.stop(0);
        ImDbHelper.closeAll();
    }

    @Test
    public void checkedMembersNotYetInTheCallAreInvited() {
        VChatMemberActivity act = Robolectric.buildActivity(VChatMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VChatMemberActivity.class).putExtra("intent_extra_group_id", "g1")).setup().get();
        ListView lv = act.findViewById(R.id.lv_vchat_member);
        assertEquals("only those not in the call and not me", 1, lv.getAdapter().getCount());
        assertEquals("张三", lv.getAdapter().getItem(0));
        lv.setItemChecked(0, true);
        act.findViewById(R.id.btn_vchat_member_ok).performClick();
        assertEquals("u2", AgoraVChatManager.getInstance().myInviteList.get(0).id);
        String[] sent = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper so the request is sent. It keeps the
        // last recorded post whose path ends in im/event/send.
        while (sent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (posts) {
                for (String[] p : posts) {
                    if (p[0].endsWith("im/event/send")) {
                        sent = p;
                    }
                }
            }
            Thread.yield();
        }
        JSONObject event = JSON.parseObject(sent[1]);
        assertEquals(String.valueOf(VChatInvitedActivity.EVENT_INVITE), event.getString("eventType"));
        // Recipients are sent as ids each followed by "|", so the one invitee u2 gives "u2|".
        assertEquals("u2|", event.getString("toUserIds"));
        // The invite sits inside param as a JSON string and needs a second parse to read roomId
        // and gid.
        JSONObject invite = JSON.parseObject(event.getJSONObject("param").getString("invite"));
        assertEquals("777", invite.getString("roomId"));
        assertEquals("g1", invite.getString("gid"));
    }
}
