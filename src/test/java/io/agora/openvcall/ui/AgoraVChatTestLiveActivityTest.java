/*
 * Runs the meeting creator's live screen against a small local HttpServer that records each
 * request's path and body and answers with canned JSON. setUp starts that server on a free port,
 * points the IM SDK at it, logs in user 1001, fills AgoraVChatManager with meeting m1 and builds
 * the activity. tearDown destroys the activity, the worker thread and the server in turn. Tests
 * feed the screen heartbeat results, socket events or clicks, then wait on awaitPost or on loops
 * that idle the main looper while the server threads answer.
 */
package io.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.ApplyJoinUserV2;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live meeting screen of the meeting's creator, its server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bellalia.videolink.VideoLinkApplication.class)
public class AgoraVChatTestLiveActivityTest {
    private HttpServer server;
    /**
     * Path and body of every request. Entries are added from the server's handler threads, hence
     * the synchronized list.
     */
    private final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<AgoraVChatTestLiveActivity> controller;
    private AgoraVChatTestLiveActivity act;
    /**
     * Set on the test thread and read on the server's handler thread; when true, the share list
     * request fails.
     */
    private volatile boolean shareListFails;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the SDK's
        // addresses.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(new String[]{exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            String path = exchange.getRequestURI().getPath();
            // Paths without a canned reply still get resultCode 1, with null data.
            String data = "null";
            if (path.endsWith("meeting/v3/info/getAgoraToken")) {
                data = "{\"meetingId\":\"m1\",\"agoraTokenList\":[{\"token\":\"t1\",\"agoraUid\":1001,\"expire\":0}]}";
            } else if (path.endsWith("meeting/v3/user/onlineList")) {
                data = "[{\"userId\":\"u2\",\"userName\":\"张三\",\"hospitalName\":\"一院\"}]";
            } else if (path.endsWith("meeting/chat/msgList")) {
                data = "{\"msgList\":[]}";
            }
            // Only the screen share list path fails, with resultCode 0 and the message the last
            // test expects in a toast.
            String reply = shareListFails && path.contains("meeting/screen/getScreenShareList/")
                    ? "{\"resultCode\":0,\"resultMsg\":\"服务器繁忙\"}" : "{\"resultCode\":1,\"data\":" + data + "}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the encoded byte count, not the character count, since the replies
            // hold Chinese text.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app sets the image loader up at start (initSDK, after the privacy agreement); that
        // start also reaches outside services, so only the loader is set up here.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        sdk.changeIp("http://127.0.0.1:" + server.getAddress().getPort(), "ws://127.0.0.1:" + server.getAddress().getPort() + "/ws");
        // User 1001 is also the meeting's creator and caller below, so the screen runs as the
        // creator.
        sdk.initUser("tok", "1001", "Me", "Me", "", false);
        // The member store binds to the user of its first use (earlier tests ran as others).
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
        VMeetingInfoVO info = new VMeetingInfoVO();
        info.id = "m1";
        info.meetingNumber = "123456";
        info.name = "周会";
        info.creatorId = "1001";
        info.currentUserRole = VMeetingInfoVO.ROLE_CREATOR;
        info.meetingModel = VMeetingInfoVO.MODEL_VIDEO_LINK;
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        // The shared manager is filled before the activity is built, so the screen starts inside
        // meeting m1.
        manager.meetingInfo = info;
        manager.callerId = "1001";
        manager.isAudience = false;
        manager.setRoomId("123456", -1);
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class,
                new Intent(app, AgoraVChatTestLiveActivity.class).putExtra("ecHANEL", "123456")).setup();
        act = controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Driving the activity through pause, stop and destroy lets it release what it started
            // before the next test builds another.
            controller.pause().stop().destroy();
        }
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        // Clears the room, so the shared manager holds none into the next test.
        AgoraVChatManager.getInstance().curRoomId = null;
        // Stops with no delay; the next test starts a new server on its own port.
        server.stop(0);
        ImDbHelper.closeAll();
    }

    /**
     * Waits up to 10 seconds for a recorded request whose path ends with suffix, and returns its
     * path and body. Each round idles the main looper so callbacks queued by finished requests
     * run. It then scans the list under the list's own lock, as iterating a synchronized list
     * needs, and sleeps 10 ms. A timeout or an interrupt fails the test.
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
    public void creatorNearTheEndOfFreeTimeSeesTheCountdownAndTheUpgradePrompt() {
        VMeetingState state = new VMeetingState();
        state.meetingId = "m1";
        state.status = 1;
        state.remainingTime = 125;
        state.allowLongTermUse = 0;
        // 125 s left with allowLongTermUse 0 shows the countdown and opens the upgrade prompt.
        act.handleHeartResult(state);
        assertEquals(View.VISIBLE, act.mHolder.getView(R.id.layout_video_link_countdown).getVisibility());
        String shown = ((TextView) act.mHolder.getView(R.id.tv_video_link_countdown_time)).getText().toString();
        String min = act.getString(R.string.vmeeting_act_min);
        String sec = act.getString(R.string.vmeeting_act_sec);
        // 125 s from now, read a moment later: 2 min 4 or 5 s.
        assertTrue(shown, shown.equals("2" + min + "5" + sec) || shown.equals("2" + min + "4" + sec));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // 125 s left is offered as 3 whole minutes (rounded up).
        assertEquals(act.getString(R.string.vmeeting_act_tip_to_buy, 3L), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // A second heartbeat with 30 s left must not show a new prompt, so the dismissed one stays
        // the latest dialog.
        state.remainingTime = 30;
        act.handleHeartResult(state);
        assertFalse("the prompt comes once", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void hostAnswersJoinApplicationsAndAnUnansweredOneIsRefused() {
        Map<String, Object> p = new HashMap<>();
        p.put("bizType", "meeting");
        p.put("businessType", "meeting_join");
        p.put("action", "apply_join_meeting");
        p.put("bizId", "m1");
        p.put("userId", "u2");
        p.put("userName", "张三");
        p.put("applyId", "a1");
        p.put("isCompanyUserApply", true);
        // The application to join arrives as a socket notification on the EventBus; idling the
        // main looper lets the screen handle it.
        EventBus.getDefault().post(new SocketNotifyEvent(p));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.mHolder.getView(R.id.layout_apply_join_v2).getVisibility());
        assertTrue(((TextView) act.mHolder.getView(R.id.tv_apply_join_v2_name)).getText().toString().contains("张三"));

        assertTrue(MeetingOnServerTest.inWindow(act.mHolder.getView(R.id.btn_apply_join_v2_accept)));
        act.mHolder.getView(R.id.btn_apply_join_v2_accept).performClick();
        // Accepting posts replyJoinApply with the application id and agree true, and hides the
        // application bar.
        JSONObject reply = JSON.parseObject(awaitPost("meeting/v3/info/replyJoinApply")[1]);
        assertEquals("a1", reply.getString("applyId"));
        assertTrue(reply.getBooleanValue("agree"));
        assertEquals(View.GONE, act.mHolder.getView(R.id.layout_apply_join_v2).getVisibility());

        // Emptied so the next awaitPost can only match the automatic refusal.
        posts.clear();
        act.mDialogManager.addApplyJoinUser("u3", "李四", "a2", false);
        ApplyJoinUserV2 waiting = act.mDialogManager.applyJoinList.get(0);
        // A fresh application is still inside its answer time, so the count-down check keeps it.
        act.mDialogManager.updateAutoDealApplyCountDown();
        assertEquals("still within the answer time", 1, act.mDialogManager.applyJoinList.size());
        // Moves its time stamp back by the full answer time in milliseconds, so the next check
        // finds it expired.
        waiting.ts -= VMeetingDialogManager.APPLY_AUTO_REFUSE_SECONDS * 1000L;
        act.mDialogManager.updateAutoDealApplyCountDown();
        // The expired application is refused with agree false and dropped from the list.
        JSONObject refused = JSON.parseObject(awaitPost("meeting/v3/info/replyJoinApply")[1]);
        assertEquals("a2", refused.getString("applyId"));
        assertFalse(refused.getBooleanValue("agree"));
        assertTrue(act.mDialogManager.applyJoinList.isEmpty());
    }

    /** A corner of the view as drawn. */
    private static int drawnCorner(View v) {
        // The view must already have a size, since a zero width or height makes createBitmap
        // throw. The pixel at (2, 2) stands for the button's look.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(2, 2);
    }

    /** Drawn under the start's graphics (NATIVE): the 麦克风 and the 摄像头 look one way off, another on; no share label while nobody shares. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theMicAndTheCameraShowWhetherTheyAreOnAndNoShareLabelShowsWithoutShares() {
        // Grants both permissions, then idles so queued work runs before the buttons are read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.mHolder.getView(R.id.tv_share_screen_number).isShown());
        View mic = act.mHolder.getView(R.id.btn_toggle_mic);
        // The start state is read, not assumed; each toggle must flip it and change the drawn
        // corner.
        boolean muted = act.core.mAudioMuted;
        int before = drawnCorner(mic);
        act.onVoiceMuteClicked(mic);
        assertEquals(!muted, act.core.mAudioMuted);
        assertNotEquals(before, drawnCorner(mic));
        View camera = act.mHolder.getView(R.id.btn_toggle_camera);
        boolean off = act.core.mVideoMuted;
        int shown = drawnCorner(camera);
        act.toggleCamera(camera);
        assertEquals(!off, act.core.mVideoMuted);
        assertNotEquals(shown, drawnCorner(camera));
    }

    @Test
    public void attendeeWindowOpensOnTheGuestsLoadedFromTheServer() {
        // Opening the attendee window asks for the online users of m1 with roleType compere.
        act.onClickAttendee(null);
        JSONObject asked = JSON.parseObject(awaitPost("meeting/v3/user/onlineList")[1]);
        assertEquals("m1", asked.getString("meetingId"));
        assertEquals("compere", asked.getString("roleType"));
        // The list loads on a network callback, so the main looper is idled until the adapter
        // holds the server's one guest or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (act.mUserListManager.mOnlineGuestAdapter.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(R.id.tab_window_user_guest, act.mUserListManager.curTabId);
        assertEquals("张三", act.mUserListManager.mOnlineGuestAdapter.getItem(0).userName);
        assertEquals(View.VISIBLE, act.mHolder.getView(R.id.layout_online_guest).getVisibility());
        assertEquals(View.GONE, act.mHolder.getView(R.id.layout_online_audience).getVisibility());
    }

    @Test
    public void aGuestWhoseShareListRequestFailsIsToldAndTheLoadingDialogCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        // Turns the creator into a guest with onlyOneScreen 1 on the shared meeting info before
        // sharing.
        AgoraVChatManager.getInstance().meetingInfo.currentUserRole = VMeetingInfoVO.ROLE_GUEST;
        AgoraVChatManager.getInstance().meetingInfo.onlyOneScreen = 1;
        shareListFails = true;
        act.startShareScreen();
        // startShareScreen shows the loading dialog at once; the loop idles until the failed
        // request closes it or 10 s pass.
        assertTrue(act.mDialog.isShowing());
        long end = System.currentTimeMillis() + 10000;
        while (act.mDialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertFalse(act.mDialog.isShowing());
        // The toast shows the resultMsg from the server's failed reply.
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }
}
