/*
 * Robolectric tests of the rules around joining a meeting. A local server records each request
 * body by path and answers the join call with meeting m1, number 123456. The tests cover a missing
 * permission sending the user to the permission screen, and an empty permission answer leading to
 * the tip screen. They also cover a running meeting returning to itself and refusing another
 * meeting, and how role and audience settings decide manager-only options. setUp resets the shared
 * chat manager and the started-activity queue so each test starts outside any meeting.
 */
package com.bellalia.agoravideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.activity.VMeetingPermissionDialogActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingModeConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/** Joining a meeting: the rules that stop or redirect it (permissions, another meeting, roles). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VMeetingJoinTest {
    private HttpServer server;
    /**
     * Keyed by path, so a later request to the same path replaces the earlier body.
     */
    private final Map<String, String> bodies = Collections.synchronizedMap(new java.util.HashMap<>());
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the join path gets meeting data, with id m1, number 123456, creator u9 and
            // currentUserRole 3. Every other path gets success with null data.
            String answer = path.endsWith("meeting/v3/info/join")
                    ? "{\"resultCode\":1,\"data\":{\"id\":\"m1\",\"meetingNumber\":\"123456\",\"name\":\"周会\",\"creatorId\":\"u9\",\"currentUserRole\":3}}"
                    : "{\"resultCode\":1,\"data\":null}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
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
        manager.isAudience = false;
        manager.meetingInfo = new VMeetingInfoVO();
        // Clears intents left over from earlier work, so awaitStarted sees only what this test
        // starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager.getInstance().curRoomId = null;
        AgoraVChatManager.getInstance().isInChat = false;
        server.stop(0);
        ImDbHelper.closeAll();
    }

    /**
     * Returns the next started activity. It polls for up to 10 seconds, idling the main looper
     * between 10 ms sleeps, and fails with "nothing started" otherwise.
     */
    private Intent awaitStarted() {
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("nothing started", started);
        return started;
    }

    @Test
    public void withoutCameraOrMicrophoneThePermissionScreenOpensInstead() {
        // A missing camera alone is enough. Even with the microphone granted, the permission
        // screen opens carrying meeting m1, and no room is entered.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VMeetingUtils.joinRoomV3("m1", app);
        Intent started = awaitStarted();
        assertEquals(VMeetingPermissionDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m1", ((VMeetingInfoVO) started.getSerializableExtra("classId")).id);
        assertNull(AgoraVChatManager.getInstance().curRoomId);
    }

    @Test
    public void aPermissionPromptAnsweredWithNothingOpensTheTipNotTheMeeting() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VMeetingUtils.joinRoomV3("m1", app);
        Intent started = awaitStarted();
        VMeetingPermissionDialogActivity screen = org.robolectric.Robolectric.buildActivity(VMeetingPermissionDialogActivity.class, started).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // the prompt was interrupted: the system answers with empty arrays
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        Intent next = awaitStarted();
        assertEquals(com.bellalia.agoravideo.activity.VMeetingPermissionTipActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AgoraVChatManager.getInstance().curRoomId);
    }

    @Test
    public void inAMeetingTheSameNumberReturnsToItAndAnotherIsRefused() {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        manager.isInChat = true;
        manager.curRoomId = "123456";
        VMeetingInfoVO same = new VMeetingInfoVO();
        same.meetingNumber = "123456";
        List<String> result = new ArrayList<>();
        VMeetingUtils.goMeeting(same, app, listener(result));
        assertEquals("123456", shadowOf(app).getNextStartedActivity().getStringExtra("ecHANEL"));
        VMeetingInfoVO other = new VMeetingInfoVO();
        other.meetingNumber = "999";
        VMeetingUtils.goMeeting(other, app, listener(result));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("ok", result.get(0));
        assertTrue(result.get(1).startsWith("err:"));
        assertEquals("123456", manager.curRoomId);
    }

    @Test
    public void roleRulesAudienceBeforeManagerBeforeGuest() {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        VMeetingModeConfig.RoleConfig onlyManagers = new VMeetingModeConfig.RoleConfig();
        onlyManagers.manager = true;
        manager.meetingInfo.currentUserRole = VMeetingInfoVO.ROLE_CREATOR;
        assertTrue(manager.canManage());
        assertTrue(manager.checkMeConfig(onlyManagers));
        manager.isAudience = true;
        assertFalse(manager.checkMeConfig(onlyManagers));
        manager.isAudience = false;
        manager.meetingInfo.currentUserRole = VMeetingInfoVO.ROLE_GUEST;
        assertFalse(manager.canManage());
        assertFalse(manager.checkMeConfig(onlyManagers));
        assertTrue(manager.checkMeConfig(null));
    }

    private static SimpleResultListenerV2 listener(List<String> result) {
        return new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String s) {
                result.add(s);
            }

            @Override
            public void onError(String s) {
                result.add("err:" + s);
            }
        };
    }
}
