/*
 * Robolectric test of the apply-to-join screen against a local HTTP server that records every
 * request and answers success. setUp opens the screen for meeting m1 with the activity controller.
 * The test applies, waits for the application request and the waiting state, then runs the screen
 * through pause, stop and destroy. It checks that a cancel request for m1 is posted.
 */
package com.bellalia.agoravideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Asking the host to be let in: leaving while waiting withdraws the application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class VMeetingApplyJoinActivityTest {
    private HttpServer server;
    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept from setUp so the test can drive the activity's lifecycle down to destroy.
     */
    private ActivityController<VMeetingApplyJoinActivity> controller;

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
        Application app = RuntimeEnvironment.getApplication();
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "ws://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        AgoraVChatManager.getInstance().isInChat = false;
        VMeetingInfoVO meeting = new VMeetingInfoVO();
        meeting.id = "m1";
        meeting.name = "周会";
        // The meeting passed in has only an id and a name, and the "userName" extra is set
        // alongside it.
        controller = Robolectric.buildActivity(VMeetingApplyJoinActivity.class,
                new Intent(app, VMeetingApplyJoinActivity.class).putExtra("classId", meeting).putExtra("userName", "王医生")).setup();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ImDbHelper.closeAll();
    }

    /**
     * Returns the first recorded request whose path ends with the suffix. It polls for up to 10
     * seconds, idling the main looper between 10 ms sleeps, and throws an AssertionError naming
     * the suffix if none arrives.
     */
    private String[] awaitPost(String suffix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (posts) {
                for (String[] p : posts) {
                    if (p[0].endsWith(suffix)) {
                        return p;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no request to " + suffix);
    }

    @Test
    public void leavingWhileWaitingCancelsTheApplication() {
        VMeetingApplyJoinActivity act = controller.get();
        act.findViewById(R.id.btn_apply).performClick();
        awaitPost("meeting/v3/info/applyJoin");
        // The button turning disabled shows the screen is waiting on the host. Leaving only counts
        // as leaving while waiting after that point.
        awaitFalse(() -> act.findViewById(R.id.btn_apply).isEnabled());
        // Destroying the screen while it waits must send the cancel request. Its body carries the
        // meeting id m1.
        controller.pause().stop().destroy();
        assertEquals("m1", JSON.parseObject(awaitPost("meeting/v3/info/cancelJoinApply")[1]).getString("meetingId"));
    }

    /**
     * The mirror of awaitPost's polling: it waits up to 10 seconds for the condition to turn
     * false, then asserts that it is false.
     */
    private static void awaitFalse(java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse(cond.getAsBoolean());
    }
}
