/*
 * Tests the live meeting screen's hand-up, role changes, gifts, ban list and float window. One
 * user is on this device and the other acts through OtherDevice posts to the shared server. setUp
 * and leaveDevice reset the same singletons as the calls test, so a test can switch this device to
 * the other user partway through. joinByNumber is the way into every meeting screen, and it waits
 * for the socket because role changes, hand-up answers and gifts reach the screen as pushes.
 * Checks read the screen's views and adapters as well as the server's records.
 */
package io.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.service.VMeetingUserInfoManager;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * The live screen's hand-up, role changes, gifts and ban list on the app's server stand-in, two users in one meeting:
 * one on this device, the other from its own (OtherDevice). The member's screens are drawn to target/role-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bellalia.videolink.VideoLinkApplication.class)
public class MeetingHandUpGiftBanTest {
    /**
     * The shared server whose stored records the checks read.
     */
    private AppServer server;
    private Application app;
    /**
     * The open live screen; leaveDevice destroys it and resets it to null.
     */
    private ActivityController<AgoraVChatTestLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton and is initialized only the first time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Clears meeting state left in the singletons before the test starts.
        leaveDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
        SharedTestServer.dropLeftRequests();
        ImDbHelper.closeAll();
    }

    /**
     * Takes this device out of any meeting. It destroys the open live screen in lifecycle order,
     * releases the video worker thread, resets the chat manager's meeting fields and drops queued
     * activity starts, so the next join behaves as on a fresh device.
     */
    private void leaveDevice() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        manager.isInChat = false;
        manager.curRoomId = null;
        manager.isAudience = false;
        manager.meetingInfo = new VMeetingInfoVO();
        ImPolling.getInstance().toggleWsAssist(false);
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Polls the condition in 10 ms rounds for up to 20 s, idling the main looper each round, and
     * fails with "timed out" if it never holds.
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

    /** Joins by the number as the join screen does, opens the meeting screen the join starts, waits for its socket. */
    private AgoraVChatTestLiveActivity joinByNumber(String number) {
        VMeetingUtils.joinRoomNumber(number, app);
        Intent[] started = new Intent[1];
        // The array keeps the popped intent across polls, because getNextStartedActivity removes
        // what it returns.
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, started[0]).setup();
        // Tests post from the other device right after this returns and expect the screen to
        // react, so the socket is waited for here.
        await(ImPolling.getInstance()::isWsOpen);
        return controller.get();
    }

    /** A meeting that the user made and began from another device. */
    private static JSONObject meeting(JSONObject creator) {
        JSONObject m = OtherDevice.post(creator, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(creator, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        return m;
    }

    private JSONObject member(JSONObject m, JSONObject user) {
        return server.data.first("meetingUsers", u -> u.getString("meetingId").equals(m.getString("id"))
                && u.getString("userId").equals(user.getString("userId")));
    }

    /**
     * Request body for changeRole that puts the user in the meeting's audience.
     */
    private static String toAudience(JSONObject m, JSONObject user) {
        return "{\"meetingId\":\"" + m.getString("id") + "\",\"roleType\":\"audience\",\"user\":{\"userId\":\"" + user.getString("userId") + "\"}}";
    }

    /** A host's answer to the member's raised hand: 2 agrees, 3 refuses. */
    private static String answer(JSONObject m, JSONObject user, int result) {
        return "{\"meetingId\":\"" + m.getString("id") + "\",\"applyResult\":" + result + ",\"user\":{\"userId\":\"" + user.getString("userId") + "\"}}";
    }

    /** The colour the view's background shows in its present state (its placeholder art), 0 for none. */
    private static int shownColor(View v) {
        // getCurrent picks the drawable for the present state when the background is a state list;
        // the cast requires that drawable to be a ColorDrawable and throws ClassCastException
        // otherwise.
        return v.getBackground() == null ? 0 : ((ColorDrawable) v.getBackground().getCurrent()).getColor();
    }

    /**
     * The host agrees to an audience member's raised hand from the hand-up list. Then, on B's own
     * screen, a raised hand is first refused and then agreed to, after which B is a guest with the
     * microphone button shown.
     */
    @Test
    public void anAudienceMemberRaisesTheHandAndTheHostAgrees() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = meeting(a);
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        // B is put in the audience before the host's screen opens, so the hand-up comes from an
        // audience member.
        OtherDevice.post(a, "meeting/v3/user/changeRole", toAudience(m, b));
        AgoraVChatTestLiveActivity host = joinByNumber(m.getString("meetingNumber"));
        // the host's own tile reads its name from the meeting's user info
        await(() -> VMeetingUserInfoManager.getInstance().checkUserOnlyLocal(a.getString("userId"), m.getString("id")) != null);
        assertEquals("王医生", VMeetingUserInfoManager.getInstance().checkUserOnlyLocal(a.getString("userId"), m.getString("id")).name);

        // B raises the hand from its device: the host sees the count, its tap opens the hand-up list, 同意 makes B a guest
        OtherDevice.post(b, "meeting/v2/user/applyHandUp/" + m.getString("id"), "");
        View tip = host.findViewById(R.id.layout_hand_up_tip);
        await(() -> MeetingOnServerTest.inWindow(tip));
        assertEquals(host.getString(R.string.vmeeting_act_n_audience_hand_up, 1), ((TextView) host.findViewById(R.id.tv_hand_up_tip)).getText().toString());
        tip.performClick();
        VMeetingUserListManager users = host.mUserListManager;
        await(() -> users.mHandUpAdapter.getCount() == 1);
        assertEquals("李医生", users.mHandUpAdapter.getItem(0).userName);
        // getView builds the row for position 0 afresh, and its action button is the one clicked.
        users.mHandUpAdapter.getView(0, null, (ViewGroup) host.findViewById(R.id.lv_hand_up)).findViewById(R.id.btn_user_action).performClick();
        // Agreeing both sets B's role to guest and clears the handUp flag on the server.
        await(() -> member(m, b).getIntValue("role") == VMeetingInfoVO.ROLE_GUEST && !member(m, b).getBooleanValue("handUp"));
        await(() -> users.mHandUpAdapter.getCount() == 0);
        // Switches this device from the host to B.
        leaveDevice();

        // back in the audience, B raises the hand on its own screen (the button shows it) and the host's 同意 makes it a guest
        OtherDevice.post(a, "meeting/v3/user/changeRole", toAudience(m, b));
        TestUsers.login(server, "13900000002", "李医生");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        assertTrue(AgoraVChatManager.getInstance().isAudience);
        View hand = act.findViewById(R.id.btn_hand_up);
        assertTrue(MeetingOnServerTest.inWindow(hand));
        // The button's colour before raising; it is compared afterwards to show that the raised
        // state is drawn differently.
        int down = shownColor(hand);
        hand.performClick();
        // Both the server flag and the selected button depend on the server's answer, so both are
        // waited for.
        await(() -> member(m, b).getBooleanValue("handUp") && hand.isSelected());
        assertTrue(MeetingOnServerTest.inWindow(act.findViewById(R.id.tv_hand_up_countdown)));
        assertNotEquals(down, shownColor(hand));
        // a refusal puts the hand down; raised again, it is agreed to
        OtherDevice.post(a, "meeting/v3/user/agreeHandUp", answer(m, b, 3));
        await(() -> !hand.isSelected());
        assertEquals(act.getString(R.string.vmeeting_act_host_reject), ShadowToast.getTextOfLatestToast());
        hand.performClick();
        await(() -> member(m, b).getBooleanValue("handUp") && hand.isSelected());
        OtherDevice.post(a, "meeting/v3/user/agreeHandUp", answer(m, b, 2));
        // Once the agreement is pushed, the manager leaves the audience state, the hand-up layout
        // hides and the mic toggle shows.
        await(() -> !AgoraVChatManager.getInstance().isAudience);
        assertEquals(VMeetingInfoVO.ROLE_GUEST, member(m, b).getIntValue("role"));
        assertFalse(act.findViewById(R.id.layout_hand_up).isShown());
        assertTrue(MeetingOnServerTest.inWindow(act.findViewById(R.id.btn_toggle_mic)));
    }

    /**
     * B is on the open live screen while the host changes B's role three times; each change must
     * arrive with its toast and a refetched meeting info carrying the expected role.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHostsRoleChangeReachesTheMembersOpenScreen() {
        JSONObject a = Users.signUp(server, "13900000001", "王医生");
        JSONObject b = TestUsers.login(server, "13900000002", "李医生");
        JSONObject m = meeting(a);
        // The host joins from his device, so he is in the meeting when the role changes are sent.
        OtherDevice.post(a, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        assertFalse(AgoraVChatManager.getInstance().isAudience);
        // the host's 参会人 -> 设为参会者, 设为嘉宾, 设为主持人 on B, each as his manage dialog sends it: B's open screen takes it
        changeRole(a, m, b, "audience", R.string.vmeeting_act_host_set_you_audience, VMeetingInfoVO.ROLE_AUDIENCE);
        assertTrue(AgoraVChatManager.getInstance().isAudience);
        assertTrue(MeetingOnServerTest.inWindow(act.findViewById(R.id.btn_hand_up)));
        MeetingCallsTest.draw(act, "role-1-audience");
        changeRole(a, m, b, "compere", R.string.vmeeting_act_host_set_you_guest, VMeetingInfoVO.ROLE_GUEST);
        assertFalse(AgoraVChatManager.getInstance().isAudience);
        assertTrue(MeetingOnServerTest.inWindow(act.findViewById(R.id.btn_toggle_mic)));
        MeetingCallsTest.draw(act, "role-2-guest");
        // The manager role type is expected to come back as ROLE_CREATOR for this user, which
        // canManage accepts.
        changeRole(a, m, b, "manager", R.string.vmeeting_act_host_set_you_host, VMeetingInfoVO.ROLE_CREATOR);
        assertTrue(AgoraVChatManager.getInstance().canManage());
        MeetingCallsTest.draw(act, "role-3-host");
    }

    /** The host's change of the user's role from its device, and this screen once it has told it and fetched the meeting again. */
    private void changeRole(JSONObject host, JSONObject m, JSONObject user, String roleType, int told, int role) {
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        // The screen replaces meetingInfo with a new object when it refetches, so an identity
        // change shows the new info has arrived.
        VMeetingInfoVO before = manager.meetingInfo;
        assertEquals(1, OtherDevice.post(host, "meeting/v3/user/changeRole", "{\"meetingId\":\"" + m.getString("id") + "\",\"roleType\":\""
                + roleType + "\",\"user\":{\"userId\":\"" + user.getString("userId") + "\"}}").getIntValue("resultCode"));
        // The toast alone could show before the refetch answers, so the wait needs both the toast
        // and the new object.
        await(() -> app.getString(told).equals(ShadowToast.getTextOfLatestToast()) && manager.meetingInfo != before);
        assertEquals(role, manager.meetingInfo.currentUserRole);
    }

    /**
     * A gift sent from the other device shows in the gift notice views and as the only chat
     * message carrying the gift's name; a priced gift is refused with the balance message.
     */
    @Test
    public void aGiftSentInTheMeetingShowsOnTheOthersScreen() {
        JSONObject a = Users.signUp(server, "13900000001", "王医生");
        TestUsers.login(server, "13900000002", "李医生");
        JSONObject m = meeting(a);
        OtherDevice.post(a, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        // the app's gift list is never filled (its fetchGifts is empty): the seed's gift is put there as a list would give it
        List<VMeetingGift> gifts = ReflectionHelpers.getStaticField(AgoraVChatTestLiveActivity.class, "mGiftList");
        // The first gift in the server's im seed, parsed into the app's entity.
        VMeetingGift flower = JSON.parseObject(server.seed("im").getJSONArray("gifts").getJSONObject(0).toJSONString(), VMeetingGift.class);
        gifts.add(flower);
        try {
            // A sends gift g1 to himself in the meeting, and the server accepts it with resultCode
            // 1.
            assertEquals(1, OtherDevice.post(a, "meeting/v2/gift/send", "{\"giftId\":\"g1\",\"meetingId\":\"" + m.getString("id") + "\",\"rewardUserId\":\"" + a.getString("userId") + "\"}").getIntValue("resultCode"));
            // the gift's notice reaches this screen (onSocketGift fills its views), and the chat lists it as a gift row
            await(() -> "王医生".equals(((TextView) act.findViewById(R.id.tv_gift_notify_user_name)).getText().toString()));
            assertEquals(act.getString(R.string.vmeeting_act_send_out_one) + "鲜花", ((TextView) act.findViewById(R.id.tv_gift_notify_info)).getText().toString());
            VMeetingMsgAdapterV2 chat = (VMeetingMsgAdapterV2) ((RecyclerView) act.findViewById(R.id.rv_msg)).getAdapter();
            // The chat holds this gift's message alone, so its first entry is the one checked.
            await(() -> chat.getData().size() == 1);
            assertEquals(5, chat.getData().get(0).content.msgType);
            assertEquals("王医生", chat.getData().get(0).user.name);
            // The message's params field is a JSON string that carries the gift name.
            assertEquals("鲜花", JSON.parseObject(chat.getData().get(0).content.params).getString("giftName"));
        } finally {
            gifts.remove(flower);
        }
        // a priced gift is not paid for here
        assertEquals("余额不足", OtherDevice.post(a, "meeting/v2/gift/send", "{\"giftId\":\"g2\",\"meetingId\":\"" + m.getString("id") + "\"}").getString("resultMsg"));
    }

    /**
     * The host bans B through B's manage dialog, which also hangs B up and drops B from the online
     * list. B's join by number is then refused and no screen starts. Back on the host, a tap in
     * the ban list lifts the ban and B's join succeeds.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBannedUserIsRefusedUntilTheHostTakesHimOffTheBanList() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = meeting(a);
        AgoraVChatTestLiveActivity host = joinByNumber(m.getString("meetingNumber"));
        // B joins after the host's screen opens, so both are online guests when the list loads.
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        // the members window: B's manage dialog bans B (to manager, to audience, mute, hang up, ban)
        host.onClickAttendee(null);
        VMeetingUserListManager users = host.mUserListManager;
        await(() -> users.mOnlineGuestAdapter.getCount() == 2);
        // The adapter's order is not fixed, so B's row is found by name.
        int row = "李医生".equals(users.mOnlineGuestAdapter.getItem(0).userName) ? 0 : 1;
        users.mOnlineGuestAdapter.getView(row, null, (ViewGroup) host.findViewById(R.id.lv_online_guest)).performClick();
        // Item 4 of the manage dialog is the ban.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // The ban shows up as a meetingJoinLimits record for B, with B no longer online.
        await(() -> server.data.first("meetingJoinLimits", x -> x.getString("userId").equals(b.getString("userId"))) != null
                && !member(m, b).getBooleanValue("online"));
        // the open list is fetched again a second after the hang-up's answer, as the screen schedules it: B has left it
        String hungUp = host.getString(R.string.vmeeting_act_has_hung_up) + "李医生";
        await(() -> hungUp.equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the clock by 1 s runs the list refetch that the screen scheduled after the
        // hang-up answer.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> users.mOnlineGuestAdapter.getCount() == 1);
        assertEquals("王医生", users.mOnlineGuestAdapter.getItem(0).userName);
        MeetingCallsTest.draw(host, "ban-1-attendees");
        // The ban list opened from settings holds the one banned user.
        assertEquals(1, banList(host).getCount());
        leaveDevice();

        // B's join is refused with the server's word
        TestUsers.login(server, "13900000002", "李医生");
        VMeetingUtils.joinRoomNumber(m.getString("meetingNumber"), app);
        // The join is refused before any screen starts, so no activity start is queued.
        await(() -> "你已被主持人禁止加入该会议".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the host's ban list: a tap on B lifts the ban, and B joins
        TestUsers.login(server, "13900000001", "王医生");
        host = joinByNumber(m.getString("meetingNumber"));
        ListView bans = banList(host);
        assertEquals("李医生", bans.getAdapter().getItem(0));
        // performItemClick with the row's view fires the list's item click, which lifts the ban;
        // the list empties once the server answers.
        bans.performItemClick(bans.getAdapter().getView(0, null, bans), 0, 0);
        await(() -> bans.getAdapter().getCount() == 0);
        assertEquals(1, OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}").getIntValue("resultCode"));
    }

    /**
     * A finger that moves 30 px across the float window before lifting counts as a drag, so it
     * must not start any activity.
     */
    @Test
    public void aSlowDragOfTheFloatWindowOpensNoMeetingScreen() {
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        AgoraTestLiveCore core = joinByNumber(meeting(a).getString("meetingNumber")).core;
        // Overlay permission is reported as granted so that the float window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        core.startFloatVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts queued while the float window opened are cleared, so only a start caused by the
        // touches would be found.
        shadowOf(app).clearNextStartedActivities();
        // the finger travels 30 px in steps of 5 and lifts: a drag, not a tap
        View content = core.mFloatManager.vFloatVideo.findViewById(R.id.layout_content);
        // All events share one timestamp and differ only in position: down at (20,20), six moves
        // of 5 px each up to x=50, and up at (50,20).
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int x = 25; x <= 50; x += 5) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Leaves the meeting from the core before tearDown runs.
        core.quitCall(true);
    }

    /** 更多 -> 设置 -> 黑名单: the ban list dialog's list once it shows the server's answer. */
    private static ListView banList(AgoraVChatTestLiveActivity host) {
        host.onClickBtmMore(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        View row = host.findViewById(R.id.layout_setting_ban_list);
        assertTrue(MeetingOnServerTest.inWindow(row));
        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog's custom view is the ListView itself.
        ListView list = (ListView) shadowOf(dialog).getView();
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }
}
