package com.bellalia.agoravideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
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

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

/** Starting a meeting at once: create "now", begin, join, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VMeetingStartActivityTest {
    private HttpServer server;
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(new String[]{path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            String data = "null";
            if (path.endsWith("meeting/v3/info/create")) {
                data = "{\"id\":\"m2\",\"name\":\"Me的会议\"}";
            } else if (path.endsWith("meeting/v2/info/begin/m2")) {
                data = "\"ok\"";
            } else if (path.endsWith("meeting/v3/info/join")) {
                data = "{\"id\":\"m2\",\"meetingNumber\":\"654321\",\"creatorId\":\"1001\",\"currentUserRole\":1}";
            }
            byte[] out = ("{\"resultCode\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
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
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        manager.isInChat = false;
        manager.curRoomId = null;
        manager.meetingInfo = new VMeetingInfoVO();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager.getInstance().curRoomId = null;
        server.stop(0);
        ImDbHelper.closeAll();
    }

    @Test
    public void startNowCreatesBeginsAndOpensTheMeeting() {
        VMeetingStartActivity act = Robolectric.buildActivity(VMeetingStartActivity.class).setup().get();
        assertEquals(act.getString(R.string.vmeeting_start_default_name, "Me"), ((EditText) act.findViewById(R.id.et_meeting_name)).getText().toString());
        act.findViewById(R.id.btn_start_meeting).performClick();
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(act).getNextStartedActivity();
            }
            if (started != null) {
                break;
            }
            Thread.yield();
        }
        assertNotNull("nothing started", started);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("654321", started.getStringExtra("ecHANEL"));
        List<String> order = new ArrayList<>();
        JSONObject created = null;
        synchronized (requests) {
            for (String[] r : requests) {
                if (r[0].contains("/info/")) {
                    order.add(r[0].substring(r[0].indexOf("meeting/")));
                }
                if (r[0].endsWith("meeting/v3/info/create")) {
                    created = JSON.parseObject(r[1]);
                }
            }
        }
        assertEquals("[meeting/v3/info/create, meeting/v2/info/begin/m2, meeting/v3/info/join]", order.toString());
        assertEquals("now", created.getString("meetingType"));
        assertEquals("Me的会议", created.getString("name"));
        assertTrue(act.isFinishing());
    }
}
