/*
 * Runs the meeting screens end to end against the shared test server. Each test signs up or logs
 * in users, lets another user act through OtherDevice posts, opens activities on this device with
 * Robolectric, and checks both the views and the server's stored records such as meetingUsers,
 * meetingCalls and meetingShares. setUp resets the IM SDK, the database helpers and permissions.
 * leaveDevice clears the singleton meeting state, so a test can switch this device to another user
 * partway through. await polls the main looper until a condition holds, and every step that waits
 * on a server answer or socket push depends on it; draw writes screens to PNG files.
 */
package io.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.agoravideo.activity.VMeetingCallUserActivity;
import com.bellalia.agoravideo.activity.VMeetingGoManageActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.yiyaoren.videomeeting.ui.VideoLinkOrderedActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * Two users in a meeting on the app's server stand-in: the host invites from the live screen and the invited
 * accepts the call; a call refused on the incoming-call screen reaches the caller's calling screen; another's screen
 * share shows in the share label; the host key makes a user a manager, who shares a document; each member whose video
 * the RTC reports shows on a tile with the name. Each screen is drawn to target/calls-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bellalia.videolink.VideoLinkApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingCallsTest {
    /**
     * The shared server whose data store the tests read to check what the screens sent.
     */
    private AppServer server;
    private Application app;
    /**
     * The live meeting screen that openMeeting built; leaveDevice tears it down and nulls it so
     * that a second user can open a fresh one.
     */
    private ActivityController<AgoraVChatTestLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton, so it is initialized only when no earlier test
        // has already done it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // The databases are closed and the static DAO instance is dropped, so the next login does
        // not reuse what the previous test opened.
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points the IM SDK at the configured server address and websocket, which is how pushes
        // from the server reach this device.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        // Granted so that the meeting screen's camera and microphone checks find both permissions
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppImUtils.initIm(); // the app's meeting hooks, as its start sets them
        OrgDataUtils.setFunctionList(null);
        // Clears any meeting state the singletons kept from an earlier test before this one
        // starts.
        leaveDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
        // Drops server requests left over from this test so that none carries into the next one.
        SharedTestServer.dropLeftRequests();
        ImDbHelper.closeAll();
    }

    /** This device is in no meeting (another user takes it). */
    private void leaveDevice() {
        if (controller != null) {
            // The activity goes through pause, stop and destroy in lifecycle order before the
            // reference is dropped.
            controller.pause().stop().destroy();
            controller = null;
        }
        // The video worker thread and the chat manager are singletons shared by all tests;
        // resetting them lets the next join behave as it would on a fresh device.
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        manager.isInChat = false;
        manager.curRoomId = null;
        manager.isAudience = false;
        manager.meetingInfo = new VMeetingInfoVO();
        ImPolling.getInstance().toggleWsAssist(false);
        // Discards activity starts that were never consumed, so nextStarted only sees intents
        // started after this point.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Polls the condition every 10 ms for up to 20 seconds and idles the main looper each round,
     * so that posted callbacks and answers delivered to the main thread can run; background
     * threads progress during the sleep. The condition is checked once more at the end, so a
     * success in the last round still passes; otherwise the test fails with "timed out".
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits for the next activity start and checks its class. getNextStartedActivity removes each
     * intent it returns, so the one-element array keeps the popped intent across polls. An
     * unrelated start queued earlier fails the class check rather than being skipped.
     */
    private Intent nextStarted(String className) {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(className, started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the meeting screen that a join starts. */
    private AgoraVChatTestLiveActivity openMeeting() {
        // Uses the intent that the join itself started, so the activity gets the extras the app
        // put there; setup runs create through resume.
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, nextStarted(AgoraVChatTestLiveActivity.class.getName())).setup();
        return controller.get();
    }

    /**
     * Creates a meeting as the given user from another device and begins it, then returns the
     * create answer's data; the tests read its id, meetingNumber and manageKey.
     */
    private JSONObject startedMeeting(JSONObject host) {
        JSONObject m = OtherDevice.post(host, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(host, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        return m;
    }

    private JSONObject member(JSONObject m, JSONObject user) {
        // Returns the first meetingUsers record that matches both the meeting id and the user id;
        // the tests read its role, online, handUp and manager fields.
        return server.data.first("meetingUsers", u -> u.getString("meetingId").equals(m.getString("id")) && u.getString("userId").equals(user.getString("userId")));
    }

    /**
     * Returns the newest call to that user in the meeting, because forEach overwrites the slot and
     * the last record in store order wins; it is null when there is none. Tests compare the
     * returned object by identity to spot a new call.
     */
    private JSONObject lastCall(JSONObject m, JSONObject to) {
        JSONObject[] last = new JSONObject[1];
        server.data.find("meetingCalls", x -> x.getString("meetingId").equals(m.getString("id")) && x.getString("userId").equals(to.getString("userId"))).forEach(x -> last[0] = x);
        return last[0];
    }

    /** The call push on the called user's device: the screen that findInviteMeeting opens. */
    private VChatInvitedActivity incomingCall(JSONObject m, JSONObject caller, String callId) {
        // Builds the caller with only an id and a name, as the push carries it, from JSON text so
        // that the entity's own parsing fills it.
        VMeetingUser from = JSON.parseObject("{\"userId\":\"" + caller.getString("userId") + "\",\"userName\":\"" + caller.getString("name") + "\"}", VMeetingUser.class);
        // Starts the incoming-call screen for the meeting and call id, which nextStarted then
        // picks up.
        VChatRequestManager.findInviteMeeting(app, m.getString("id"), from, callId);
        VChatInvitedActivity incoming = Robolectric.buildActivity(VChatInvitedActivity.class, nextStarted(VChatInvitedActivity.class.getName())).setup().get();
        assertEquals(caller.getString("name") + " 邀请您视频通话", ((TextView) incoming.findViewById(R.id.tv_invite_title)).getText().toString());
        return incoming;
    }

    /** Draws the activity's window to target/<name>.png. */
    static void draw(Activity activity, String name) {
        draw(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window's root (an activity's, a dialog's) to target/<name>.png. */
    static void draw(View root, String name) {
        // Idles first so that pending layout and posted updates are on screen. The root must
        // already be laid out with a non-zero size, because createBitmap rejects a zero width or
        // height.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, so the target directory must exist; any
        // I/O error fails the test.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The host invites B from the live meeting. The test checks that the server made B an audience
     * member with a call and that the not-yet-joined tab lists B. The device then switches to B,
     * who accepts the ringing call and joins in the audience.
     */
    @Test
    public void theHostInvitesFromTheLiveScreenAndTheInvitedAcceptsTheCall() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = startedMeeting(a);
        // joinRoomNumber starts the live activity asynchronously, and openMeeting waits for that
        // start.
        VMeetingUtils.joinRoomNumber(m.getString("meetingNumber"), app);
        AgoraVChatTestLiveActivity host = openMeeting();

        // the attendee window's 邀请 opens the invite dialog; 邀请观众 opens the picker, which answers with B
        host.onClickAttendee(null);
        assertTrue(MeetingOnServerTest.inWindow(host.findViewById(R.id.btn_admin_invite_other)));
        host.findViewById(R.id.btn_admin_invite_other).performClick();
        assertTrue(MeetingOnServerTest.inWindow(host.findViewById(R.id.layout_admin_invite_audience)));
        draw(host, "calls-1-invite-dialog");
        host.findViewById(R.id.layout_admin_invite_audience).performClick();
        // The invite menu closes as soon as an entry is chosen.
        assertFalse(host.findViewById(R.id.layout_admin_invite_container).isShown());
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // the picker (the screen's earlier permission request stays aside)
        await(() -> pick[0] != null && pick[0].requestCode == 20002 || (pick[0] = shadowOf(host).getNextStartedActivityForResult()) != null && pick[0].requestCode == 20002);
        HashMap<String, String> picked = new HashMap<>();
        picked.put("userId", b.getString("userId"));
        picked.put("name", "李医生");
        // The picker's answer is a list of maps holding userId and name under EXTRA_RETURN_RESULT;
        // with RESULT_OK the screen calls the picked user.
        shadowOf(host).receiveResult(pick[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new ArrayList<>(Collections.singletonList(picked))));
        // The call to B is placed asynchronously, so the test waits until its record exists before
        // reading B's role.
        await(() -> lastCall(m, b) != null);
        assertEquals(VMeetingInfoVO.ROLE_AUDIENCE, member(m, b).getIntValue("role"));
        // the 未入会 tab lists the invited
        host.findViewById(R.id.tab_window_user_invite).performClick();
        await(() -> host.mUserListManager.mOfflineAdapter.getCount() == 1);
        assertEquals("李医生", host.mUserListManager.mOfflineAdapter.getItem(0).userName);
        assertTrue(MeetingOnServerTest.inWindow(host.findViewById(R.id.lv_offline)));
        draw(host, "calls-2-invited");
        // Clears the host's screen so the same device can log in as B.
        leaveDevice();

        // B's phone rings (the call push) and B accepts: the call is marked and B is in the meeting, in the audience
        TestUsers.login(server, "13900000002", "李医生");
        // call is the live server record, so the await below sees the answer field that the accept
        // writes into it.
        JSONObject call = lastCall(m, b);
        VChatInvitedActivity incoming = incomingCall(m, a, call.getString("callId"));
        draw(incoming, "calls-3-incoming-call");
        incoming.findViewById(R.id.btn_invite_accept).performClick();
        // The accept is asynchronous, so the test waits for the answer value on the stored call
        // before opening the meeting screen that the accept starts.
        await(() -> "21".equals(call.getString("answer")));
        openMeeting();
        assertEquals(VMeetingInfoVO.ROLE_AUDIENCE, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        assertTrue(member(m, b).getBooleanValue("online"));
    }

    /**
     * B refuses A's call on the incoming-call screen. Then A, in the meeting, calls again from the
     * calling screen, and B refuses from his device with the same answer type; A's calling screen
     * closes and shows the busy toast.
     */
    @Test
    public void aCallRefusedOnTheIncomingCallScreenReachesTheCallersCallingScreen() {
        JSONObject a = Users.signUp(server, "13900000001", "王医生");
        JSONObject b = TestUsers.login(server, "13900000002", "李医生");
        JSONObject m = startedMeeting(a);
        // A calls B; B's phone rings and B refuses
        String callId = OtherDevice.post(a, "meeting/call/callUser", "{\"bizId\":\"" + m.getString("id") + "\",\"type\":\"10\",\"userIds\":[\"" + b.getString("userId") + "\"]}").getString("data");
        VChatInvitedActivity incoming = incomingCall(m, a, callId);
        incoming.findViewById(R.id.btn_invite_refuse).performClick();
        JSONObject refused = lastCall(m, b);
        // refused keeps the first call's record, and its answer value is reused below when B
        // refuses the second call from his device.
        await(() -> refused.getString("answer") != null);
        assertTrue(incoming.isFinishing());
        leaveDevice();

        // A, in the meeting, calls B from the calling screen; B refuses on his phone as above: A's screen says so and closes
        TestUsers.login(server, "13900000001", "王医生");
        VMeetingUtils.joinRoomNumber(m.getString("meetingNumber"), app);
        openMeeting();
        // The calling screen learns B's answer by a socket push, so the socket must be open before
        // the call goes out.
        await(ImPolling.getInstance()::isWsOpen);
        VMeetingCallUserActivity calling = Robolectric.buildActivity(VMeetingCallUserActivity.class, new Intent(app, VMeetingCallUserActivity.class)
                .putExtra("classId", m.getString("id")).putExtra("userId", b.getString("userId")).putExtra("userName", "李医生")).setup().get();
        // A call record that is a different object from refused shows that the calling screen has
        // placed its own call.
        await(() -> lastCall(m, b) != refused);
        draw(calling, "calls-4-calling");
        // B answers the newest call id with the same type that the screen refusal stored.
        OtherDevice.post(b, "meeting/call/callBack", "{\"bizId\":\"" + m.getString("id") + "\",\"callId\":\"" + lastCall(m, b).getString("callId")
                + "\",\"type\":\"" + refused.getString("answer") + "\"}");
        await(calling::isFinishing);
        // For that answer type the caller is shown the busy text.
        assertEquals(app.getString(R.string.vlink_call_toast_in_busy), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The caller cancels and the calling screen is destroyed right after create, without ever
     * resuming, yet the server must still end up with the call marked hungUp.
     */
    @Test
    public void aCallCancelledBeforeTheServerAnswersIsHungUpOnceItAnswers() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = startedMeeting(a);
        ActivityController<VMeetingCallUserActivity> calling = Robolectric.buildActivity(VMeetingCallUserActivity.class, new Intent(app, VMeetingCallUserActivity.class)
                .putExtra("classId", m.getString("id")).putExtra("userId", b.getString("userId")).putExtra("userName", "李医生")).create();
        calling.get().findViewById(R.id.btn_refuse).performClick();
        calling.destroy();
        // Both parts are needed because the call record may not exist yet when the cancel happens;
        // the wait passes only once the record exists and has hungUp set.
        await(() -> lastCall(m, b) != null && lastCall(m, b).getBooleanValue("hungUp"));
    }

    /**
     * B's screen share shows in the host's share label and then leaves it. A then shares through
     * the 更多 menu and the capture consent, and B's share list names A. Finally the screen's own
     * stats report and the error event after five zero-frame reports reach the server.
     */
    @Test
    public void anotherUsersScreenShareShowsInTheShareLabelAndTheMeetingsReportsAreKept() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = startedMeeting(a);
        VMeetingUtils.joinRoomNumber(m.getString("meetingNumber"), app);
        AgoraVChatTestLiveActivity host = openMeeting();
        await(ImPolling.getInstance()::isWsOpen);
        // B joins from his device so that his share is a member's share.
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");

        // B shares the screen from his device (what its live screen's notifyScreenShareStart sends)
        String share = OtherDevice.post(b, "meeting/screen/startShare", "{\"meetingId\":\"" + m.getString("id") + "\",\"shareScreenUid\":"
                + b.getString("userId") + ",\"micUid\":" + b.getString("userId") + "}").getString("data");
        TextView label = (TextView) host.mHolder.getView(R.id.tv_share_screen_number);
        // The label shows the number of shares; with one share it is the formatted string for 1.
        await(() -> label.isShown() && label.getText().toString().equals(host.getString(R.string.vmeeting_act_x_screen_sharing, 1)));
        assertTrue(MeetingOnServerTest.inWindow(label));
        draw(host, "calls-5-share-label");
        OtherDevice.post(b, "meeting/screen/stopShare", "{\"meetingId\":\"" + m.getString("id") + "\",\"shareId\":\"" + share + "\"}");
        await(() -> !label.isShown());
        // A shares from the screen (更多 -> 共享屏幕, the system's capture consent): the others' list has A's share
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        host.onClickBtmMore(null);
        // Item 1 of the 更多 menu is 共享屏幕.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult[] consent = new ShadowActivity.IntentForResult[1];
        // The capture consent is started for a result with request code 1004; other entries are
        // popped and skipped, as with the picker.
        await(() -> consent[0] != null && consent[0].requestCode == 1004 || (consent[0] = shadowOf(host).getNextStartedActivityForResult()) != null && consent[0].requestCode == 1004);
        // An OK result with an empty intent is enough for the screen to register A's share with
        // the server.
        shadowOf(host).receiveResult(consent[0].intent, Activity.RESULT_OK, new Intent());
        await(() -> server.data.first("meetingShares", x -> x.getString("userId").equals(a.getString("userId"))) != null);
        JSONObject shares = OtherDevice.post(b, "meeting/screen/getScreenShareList/" + m.getString("id"), "{}");
        assertEquals(a.getString("userId"), shares.getJSONArray("data").getJSONObject(0).getString("userId"));

        // the meeting's own reports: its stats after 5 s, and an error event after five reports of no frames sent
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        await(() -> server.data.first("meetingStats", x -> m.getString("id").equals(x.getString("meetingId")) && x.getIntValue("reportUserId") == a.getIntValue("userId")) != null);
        // The camera is switched on first if it is muted, because the error event below is
        // expected with the camera on.
        if (host.core.mVideoMuted) host.findViewById(R.id.btn_toggle_camera).performClick();
        // Five LocalVideoStats objects with all fields at their default of zero are fed straight
        // to the engine's event handler.
        for (int i = 0; i < 5; i++) {
            AgoraVideoSdk.getInstance().getWorkerThread().eventHandler().onLocalVideoStats(new io.agora.rtc.IRtcEngineEventHandler.LocalVideoStats());
        }
        await(() -> server.data.first("meetingEvents", x -> m.getString("id").equals(x.getString("meetingId")) && "fps_upload_error".equals(x.getString("actionType"))) != null);
    }

    /** The texts that show inside the window under the view. */
    private static List<String> shownTexts(View v) {
        // Collects texts depth-first in child order. A TextView counts only when it is shown and
        // part of it is visible on screen, so clipped or scrolled-off tiles are left out. Every
        // child of a ViewGroup is visited, and each child's own isShown decides whether it counts.
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Alone in the meeting, the large tile is this user's and says there is no guest. After the
     * RTC reports the video of two other members, each member shows on a tile with his name. The
     * collapse button hides and restores the small tiles, and the pin button locks the large one.
     */
    @Test
    public void eachMemberWhoseVideoIsReportedShowsOnATileWithItsName() {
        JSONObject a = Users.signUp(server, "13900000001", "马主任");
        JSONObject c = Users.signUp(server, "13900000003", "田医生");
        TestUsers.login(server, "13900000002", "陆医生");
        JSONObject m = startedMeeting(a);
        OtherDevice.post(a, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        OtherDevice.post(c, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        VMeetingUtils.joinRoomNumber(m.getString("meetingNumber"), app);
        AgoraVChatTestLiveActivity act = openMeeting();
        View area = act.findViewById(R.id.layout_agora_video_area);
        // no other video yet: the large tile is this user's, and says so
        await(() -> shownTexts(area).containsAll(Arrays.asList(act.getString(R.string.me), act.getString(R.string.vmeeting_ui_ctrl_no_guest))));
        draw(act, "calls-tiles-1-alone");
        // the RTC reports the host's and 田医生's video to this device: each is on a tile with the name
        for (JSONObject u : new JSONObject[]{a, c}) {
            // For each user, onUserJoined is followed by onFirstRemoteVideoDecoded at 640x360, and
            // the server user id is used as the RTC uid.
            AgoraVideoSdk.getInstance().getWorkerThread().eventHandler().onUserJoined(u.getIntValue("userId"), 0);
            AgoraVideoSdk.getInstance().getWorkerThread().eventHandler().onFirstRemoteVideoDecoded(u.getIntValue("userId"), 640, 360, 0);
        }
        await(() -> shownTexts(area).containsAll(Arrays.asList("马主任", "田医生", act.getString(R.string.me))));
        draw(act, "calls-tiles-2-members");
        // the area's 收起 hides the small tiles and 展开 brings them back; 锁定画面 locks the large tile, red while locked
        View collapse = act.findViewById(R.id.btn_collapse_small_video), pin = act.findViewById(R.id.btn_pin_large_video);
        assertTrue(collapse.isShown() && pin.isShown());
        collapse.performClick();
        // The button label turns to 展开, and the second member's small tile drops out of the
        // visible texts.
        await(() -> "展开".equals(((TextView) act.findViewById(R.id.tv_collapse_small_video)).getText().toString()) && !shownTexts(area).contains("田医生"));
        collapse.performClick();
        await(() -> shownTexts(area).contains("田医生"));
        pin.performClick();
        // The pinned state is read through isActivated.
        assertTrue(pin.isActivated());
        draw(act, "calls-tiles-3-locked");
    }

    /**
     * A wrong host key is refused with a toast and the key dialog stays open. The right key on the
     * manage screen joins B as a manager. The host menu's first entry then saves a shared document
     * that another member's heartbeat returns, and the same entry clears it.
     */
    @Test
    public void theHostKeyMakesAUserAManagerWhoSharesADocument() {
        JSONObject a = Users.signUp(server, "13900000001", "王医生");
        JSONObject b = TestUsers.login(server, "13900000002", "李医生");
        JSONObject m = startedMeeting(a);
        String key = m.getString("manageKey");

        // the booked meeting's 管理 asks for the key: a wrong one is refused and the dialog stays
        VideoLinkOrderedActivity booked = Robolectric.buildActivity(VideoLinkOrderedActivity.class, new Intent(app, VideoLinkOrderedActivity.class)
                .putExtra("meetingId", m.getString("id")).putExtra("toManageMeeting", true)).setup().get();
        // its taps wait for the meeting's answer, which names the meeting
        await(() -> m.getString("name").contentEquals(((TextView) booked.findViewById(R.id.tv_meeting_name)).getText()));
        booked.findViewById(R.id.btn_manage).performClick();
        android.app.Dialog keyDialog = ShadowDialog.getLatestDialog();
        ((EditText) keyDialog.findViewById(R.id.et_room_num)).setText("000000".equals(key) ? "111111" : "000000");
        keyDialog.findViewById(R.id.btn_confirm).performClick();
        await(() -> "主持人密钥错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(keyDialog.isShowing());

        // the meeting home's 管理: the number and the key, then B is in the meeting as a manager
        VMeetingGoManageActivity manage = Robolectric.buildActivity(VMeetingGoManageActivity.class, new Intent(app, VMeetingGoManageActivity.class)).setup().get();
        ((EditText) manage.findViewById(R.id.et_manage_meeting_number)).setText(m.getString("meetingNumber"));
        ((EditText) manage.findViewById(R.id.et_manage_key)).setText(key);
        draw(manage, "calls-6-manage");
        // With the right number and key, the manage screen joins and starts the live screen, which
        // openMeeting takes.
        manage.findViewById(R.id.btn_go_manage).performClick();
        AgoraVChatTestLiveActivity live = openMeeting();
        assertTrue(member(m, b).getBooleanValue("manager"));
        assertTrue(AgoraVChatManager.getInstance().canManage());

        // the host menu's 开始文档共享 saves the document for the others' heartbeat; its end clears it
        live.onAddClicked(null);
        assertTrue(MeetingOnServerTest.inWindow(live.findViewById(R.id.gv_master_menu)));
        draw(live, "calls-7-host-menu");
        GridView menu = (GridView) live.findViewById(R.id.gv_master_menu);
        // The first cell of the host menu starts the document share here; the second time the menu
        // is opened, the same cell ends it.
        menu.getAdapter().getView(0, null, menu).performClick();
        // The meeting's server record is looked up once; each poll reads its meetingData afresh as
        // the save changes it.
        JSONObject meeting = server.data.byField("meetings", "id", m.getString("id"));
        // the screen takes the document once the server's answer to its save is handled
        await(() -> AgoraVChatManager.getInstance().docInfo != null && meeting.getJSONObject("meetingData") != null
                && meeting.getJSONObject("meetingData").getJSONObject("shareFile") != null);
        // Another member's heartbeat returns the meeting data, whose clientUrl must match the
        // document the screen holds.
        JSONObject state = OtherDevice.post(a, "meeting/v3/info/onlineHeartbeat", "{\"meetingId\":\"" + m.getString("id") + "\"}").getJSONObject("data");
        assertEquals(AgoraVChatManager.getInstance().docInfo.clientUrl, state.getJSONObject("meetingData").getJSONObject("shareFile").getString("clientUrl"));
        live.onAddClicked(null);
        menu.getAdapter().getView(0, null, menu).performClick();
        await(() -> AgoraVChatManager.getInstance().docInfo == null);
        // Ending the share removes shareFile, while meetingData itself stays present.
        assertNull(meeting.getJSONObject("meetingData").getJSONObject("shareFile"));
    }
}
