/*
 * Drives the app's meeting screens under Robolectric and checks each visible step against the
 * records that the shared AppServer stores. Each test logs users in through TestUsers or Users and
 * acts on them in two ways: through the real activities, or through OtherDevice posts that act as
 * a second device. It then polls with await until the server data or an adapter reaches the
 * expected state. The AgoraVChatManager singleton and the controller field are state shared across
 * tests. leaveDevice resets both before and after every test, and the layout helpers at the end
 * re-measure lists and test that views lie inside their window.
 */
package io.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.agoravideo.activity.VMeetingSatisfyDialogActivity;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.im.AppImUtils;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.videolink.activity.contact.LableConteactActivity;
import com.bellalia.videolink.activity.contact.NewContactActivityTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaoren.videomeeting.ui.VideoLinkOrderedActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
import com.bellalia.agoravideo.activity.VMeetingCallUserActivity;
import com.bellalia.agoravideo.activity.VMeetingJoinByPwdDialogActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * A meeting on the app's server stand-in: started from the meeting home, joined by its number by another user, the
 * attendee window lists both, one leaves, its creator ends it, and its number then finds no meeting; a friend invited
 * from the meeting finds it on the main screen, joins, and is asked to rate it on leaving; a meeting booked with a
 * password and 入会身份 left as shown (观众) takes one not invited by the password as audience (drawn to target/order-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bellalia.videolink.VideoLinkApplication.class)
public class MeetingOnServerTest {
    /**
     * Server whose data collections (meetings, meetingUsers, meetingCalls, meetingChat and others)
     * every assertion reads.
     */
    private AppServer server;
    private Application app;
    /**
     * The live meeting screen this device has open, if any; leaveDevice drives it through
     * teardown, so any test that builds that screen stores its controller here.
     */
    private ActivityController<AgoraVChatTestLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton, so it is initialised only on the first test
        // that finds it uninitialised.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // Closes the IM databases and drops the DAO's cached static instance, so the next login's
        // data is not read through the previous test's open handles.
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        // Re-initialises the IM SDK for this test before its address is set on the next line.
        ImSdk.getInstance().initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points the IM SDK's requests and websocket at the address that AppConfig currently
        // holds, which the polling and chat checks rely on.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        // Grants camera and microphone up front so the live screen's permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Clears whatever a previous test in this process may have left joined.
        leaveDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
        // Drops the server's leftover queued requests so they are not answered during the next
        // test's setup.
        com.bellalia.common.SharedTestServer.dropLeftRequests(); // the meeting's last answers reached the next test's start
        ImDbHelper.closeAll();
    }

    /** This device is in no meeting (another user takes it). */
    private void leaveDevice() {
        // Only a screen this test built is torn down; pause, stop, destroy follows the normal
        // Android teardown order.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // Stops the video SDK's worker thread so the next join starts a fresh one.
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        // Resets the singleton's join state by hand. Without this, the next test would start out
        // "in chat", with the previous room id, audience flag and role in meetingInfo.
        manager.isInChat = false;
        manager.curRoomId = null;
        manager.isAudience = false;
        manager.meetingInfo = new VMeetingInfoVO();
        // Turns off the websocket assist that a meeting screen turns on, so later tests see it
        // closed until a meeting opens it again.
        ImPolling.getInstance().toggleWsAssist(false);
        // Empties the queue of started intents, so the next getNextStartedActivity returns only a
        // start made after this point.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Polls a condition for up to 20 seconds. Each pass idles the main looper so posted callbacks
     * run, then sleeps 10 ms so background network threads can answer.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // The deadline is checked only between passes, so a slow condition may run slightly past
        // 20000 ms.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more, so one that turned true just at the deadline still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Joins by the number as the join screen does, and opens the meeting screen that the join starts. */
    private AgoraVChatTestLiveActivity joinByNumber(String number) {
        // joinRoomNumber asks the server for the number and, on success, starts the live screen;
        // the start is only queued on the shadow application, not built.
        VMeetingUtils.joinRoomNumber(number, app);
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the first non-null intent it dequeues. Later passes then
        // short-circuit on started[0] != null and never consume another queued start.
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        // The live screen receives the meeting number under the "ecHANEL" extra key.
        assertEquals(number, started[0].getStringExtra("ecHANEL"));
        // setup() runs create, start and resume on the dequeued intent; storing the controller
        // makes leaveDevice tear this screen down.
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, started[0]).setup();
        return controller.get();
    }

    /**
     * Finds the meetingUsers record that joins one user to one meeting. String.valueOf lets
     * callers pass the id either as the raw value from m.get("id") or as a String; the result is
     * null if there is no such record.
     */
    private JSONObject member(Object meetingId, JSONObject user) {
        return server.data.first("meetingUsers", u -> u.getString("meetingId").equals(String.valueOf(meetingId))
                && u.getString("userId").equals(user.getString("userId")));
    }

    @Test
    public void aMeetingIsJoinedByNumberListsItsMembersAndIsLeftAndEnded() {
        // The first user is the creator; the start screen creates and starts the meeting under
        // this login.
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        // the meeting home's "start a meeting" shortcut
        VMeetingStartActivity start = Robolectric.buildActivity(VMeetingStartActivity.class,
                new Intent(app, VMeetingStartActivity.class)).setup().get();
        ((EditText) start.findViewById(R.id.et_meeting_name)).setText("病例讨论会");
        // Clicking start only queues the live screen's intent; this test never builds it, so the
        // creator is marked in the meeting without a live screen.
        start.findViewById(R.id.btn_start_meeting).performClick();
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        JSONObject m = server.data.byField("meetings", "name", "病例讨论会");
        assertEquals(m.getString("meetingNumber"), started[0].getStringExtra("ecHANEL"));
        // Status 1 is what the server holds once a meeting has started; it reads 2 after the
        // meeting is ended, as checked further down.
        assertEquals(1, m.getIntValue("status"));
        assertEquals(VMeetingInfoVO.ROLE_CREATOR, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        String number = m.getString("meetingNumber");
        // Clears the creator's join state so the second user can join on this same device.
        leaveDevice();

        JSONObject b = TestUsers.login(server, "13900000002", "李医生");
        AgoraVChatTestLiveActivity act = joinByNumber(number);
        // the start sends 入会身份 0, which the app shows as 观众
        assertEquals(VMeetingInfoVO.ROLE_AUDIENCE, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        // Opens the attendee window; the handler does not need its view argument here.
        act.onClickAttendee(null);
        AgoraVChatTestLiveActivity shown = act;
        // The guest list holds only the creator, while the joining user appears under the audience
        // tab, matching the audience role asserted above.
        await(() -> shown.mUserListManager.mOnlineGuestAdapter.getCount() == 1);
        assertEquals("王医生", shown.mUserListManager.mOnlineGuestAdapter.getItem(0).userName);
        act.findViewById(R.id.tab_window_user_audience).performClick();
        await(() -> shown.mUserListManager.mOnlineAudienceAdapter.getCount() == 1);
        assertEquals("李医生", shown.mUserListManager.mOnlineAudienceAdapter.getItem(0).userName);
        // Switches back to the guest tab so the window checks below are made on the guest list
        // that is shown.
        act.findViewById(R.id.tab_window_user_guest).performClick();
        // the attendee window lies inside the screen, under the meeting's name and number
        assertTrue(inWindow(shown.findViewById(R.id.lv_online_guest)));
        assertEquals("病例讨论会", ((android.widget.TextView) shown.findViewById(R.id.tv_ul_host_pwd_name)).getText().toString());
        assertTrue(inWindow(shown.findViewById(R.id.tv_ul_host_pwd_name)));
        assertTrue(inWindow(shown.findViewById(R.id.tv_room_id)));

        // the toolbar's end button offers leaving for now
        act.findViewById(R.id.bottom_action_end_call).performClick();
        assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.layout_end_menu).getVisibility());
        act.findViewById(R.id.btn_quit_temp).performClick();
        // Quitting for now marks only the second user offline. The creator stays online because
        // its live screen was never built and nothing told the server it left.
        await(() -> !member(m.get("id"), b).getBooleanValue("online"));
        assertTrue(member(m.get("id"), a).getBooleanValue("online"));
        // The quit already took the second user out of the meeting. Dropping the controller keeps
        // leaveDevice from driving this screen's lifecycle again.
        controller = null;
        leaveDevice();

        // The creator logs in again and rejoins by number, because only the creator is offered the
        // end option here.
        TestUsers.login(server, "13900000001", "王医生");
        act = joinByNumber(number);
        act.findViewById(R.id.bottom_action_end_call).performClick();
        act.findViewById(R.id.btn_end_close_meeting).performClick();
        // Ending asks for confirmation in an AlertDialog; the positive button is the one that ends
        // the meeting.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the status is 2, the creator's membership must read offline as well.
        await(() -> m.getIntValue("status") == 2);
        assertFalse(member(m.get("id"), a).getBooleanValue("online"));

        // the ended meeting's number finds none
        controller = null;
        leaveDevice();
        // Joining the ended meeting's number again must show the "no such meeting" toast instead
        // of starting a screen.
        VMeetingUtils.joinRoomNumber(number, app);
        await(() -> app.getString(R.string.vmeeting_join_err_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        // Drains every queued start and checks that none of them is the live screen.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(AgoraVChatTestLiveActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theHostMutesAGuestAndMovesItToTheAudience() {
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        // The creator makes and begins the meeting from another device; this device then opens it
        // by number as that same user, as host.
        JSONObject m = OtherDevice.post(a, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(a, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        // The second user joins from its own device; resultCode 1 is the success code that the
        // join returns here.
        assertEquals(1, OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}").getIntValue("resultCode"));

        act.onClickAttendee(null);
        VMeetingUserListManager users = act.mUserListManager;
        await(() -> users.mOnlineGuestAdapter.getCount() == 2);
        // The guest list's order is not fixed, so the second user's row is picked by name: index 0
        // if it is first, otherwise 1.
        int row = "李医生".equals(users.mOnlineGuestAdapter.getItem(0).userName) ? 0 : 1;
        // getView with no recycled view builds a fresh row bound to that guest; clicking it opens
        // the host's manage dialog for that guest.
        users.mOnlineGuestAdapter.getView(row, null, (ViewGroup) act.mHolder.getView(R.id.lv_online_guest)).performClick();
        // the manage dialog of a guest: to manager, to audience, mute, hang up, ban
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> member(m.getString("id"), b).getBooleanValue("muted"));
        users.mOnlineGuestAdapter.getView(row, null, (ViewGroup) act.mHolder.getView(R.id.lv_online_guest)).performClick();
        // The same row is rebuilt and clicked again, because the first dialog was consumed; item
        // index 1 moves the guest to the audience.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Role 3 is the value the server stores once the move is done. After that, the guest list
        // shrinks to the host alone.
        await(() -> member(m.getString("id"), b).getIntValue("role") == 3);
        await(() -> users.mOnlineGuestAdapter.getCount() == 1);
        assertEquals("王医生", users.mOnlineGuestAdapter.getItem(0).userName);
    }

    @Test
    public void theMeetingChatCarriesMessagesBothWays() {
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = OtherDevice.post(a, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(a, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        // The chat fetches new messages when the websocket notifies it, so sending waits until the
        // socket is open.
        await(ImPolling.getInstance()::isWsOpen);
        EditText input = (EditText) act.mHolder.getView(R.id.et_input_msg);
        input.setText("大家好，开始吧");
        // The send action on the input field is what sends the message; the server must then hold
        // a chat record with that text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> server.data.first("meetingChat", x -> "大家好，开始吧".equals(x.getJSONObject("content").getString("text"))) != null);

        // another member writes from its device: the socket makes this screen fetch it
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        // The other member posts a message with bizId set to the meeting id and bizType
        // "live_video", which is how a message is tied to this meeting.
        OtherDevice.post(b, "meeting/chat/sendMsg", "{\"bizId\":\"" + m.getString("id") + "\",\"bizType\":\"live_video\",\"content\":{\"text\":\"收到\"}}");
        VMeetingMsgAdapterV2 list = (VMeetingMsgAdapterV2) ((RecyclerView) act.mHolder.getView(R.id.rv_msg)).getAdapter();
        // The list then holds the screen's own message first and the pushed one second, with its
        // sender's name.
        await(() -> list.getData().size() == 2);
        assertEquals("大家好，开始吧", list.getData().get(0).content.text);
        assertEquals("收到", list.getData().get(1).content.text);
        assertEquals("李医生", list.getData().get(1).user.name);
        assertTrue(inWindow(act.mHolder.getView(R.id.rv_msg)));
        // three messages are three rows, each inside the list
        input.setText("第三条");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> list.getData().size() == 3);
        RecyclerView rows = (RecyclerView) act.mHolder.getView(R.id.rv_msg);
        // Runs pending callbacks first, so the adapter's three items are known before the forced
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        // the list laid out again at its size now (the looper's pending frame would lay it out later)
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // Checks the last three adapter positions; with exactly three messages this is positions
        // 0, 1 and 2. Each must have a holder, meaning it was laid out, and lie between the list's
        // top and bottom.
        for (int i = rows.getAdapter().getItemCount() - 3; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            assertNotNull(row);
            assertTrue(row.itemView.getTop() >= 0 && row.itemView.getBottom() <= rows.getHeight());
        }
    }

    @Test
    public void aFriendInvitedFromTheMeetingOpensItFromTheMainScreenAndIsAskedToRateOnLeaving() {
        // The second user signs up first, so the login that follows leaves the first user as the
        // current one on this device.
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        // B accepts A's friend request, so A's contact picker lists B
        OtherDevice.post(a, "health/user/friend/apply", "{\"friendId\":" + b.getString("userId") + "}");
        // The friend request is stored as a shellApplies record addressed to the second user.
        // Answering it with status 2 makes the two friends, so the contact picker shows one row.
        JSONObject apply = server.data.first("shellApplies", x -> x.getIntValue("toId") == b.getIntValue("userId"));
        OtherDevice.post(b, "health/user/deal/friendApply", "{\"id\":\"" + apply.getString("id") + "\",\"status\":2}");
        JSONObject m = OtherDevice.post(a, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(a, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        // Without these hooks the invite flow and main-screen listing would not run as in the app.
        AppImUtils.initIm(); // the app's meeting hooks, as its start sets them
        AgoraVChatTestLiveActivity host = joinByNumber(m.getString("meetingNumber"));

        // the live screen's invite button opens the contact picker; B is ticked there and confirmed
        assertTrue(inWindow(host.findViewById(R.id.btn_video_link_invite_contact)));
        host.findViewById(R.id.btn_video_link_invite_contact).performClick();
        // The invite button starts the picker for a result; the test builds the picker from that
        // same intent.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        LableConteactActivity picker = Robolectric.buildActivity(LableConteactActivity.class, pick.intent).setup().get();
        RecyclerView friends = picker.findViewById(com.chinamediportal.videolink.R.id.rv_conteact);
        await(() -> friends.getAdapter().getItemCount() == 1);
        // a row's box, head and name in one line; 确定 at the end of the line of chosen heads
        View box = NewContactActivityTest.row(friends, 0).itemView.findViewById(com.chinamediportal.videolink.R.id.cb_check);
        View friend = NewContactActivityTest.row(friends, 0).itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        // The name sits to the right of the check box and the two overlap vertically, so they
        // share one line.
        assertTrue(friend.getLeft() >= box.getRight() && friend.getTop() < box.getBottom() && box.getTop() < friend.getBottom());
        View ok = picker.findViewById(com.bellalia.commonshare.R.id.tv_ok);
        View heads = picker.findViewById(com.chinamediportal.videolink.R.id.rv_icon);
        // The confirm button sits to the right of the chosen-heads strip, on the same line.
        assertTrue(ok.getLeft() >= heads.getRight() && ok.getTop() < heads.getBottom() && heads.getTop() < ok.getBottom());
        NewContactActivityTest.row(friends, 0).itemView.performClick();
        picker.findViewById(com.bellalia.commonshare.R.id.tv_ok).performClick();
        // Feeds the picker's own result code and data back to the host, as Android would on the
        // picker finishing.
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The invite is done once the meeting's userIds lists the second user.
        await(() -> server.data.byField("meetings", "id", m.getString("id")).getJSONArray("userIds").contains(b.getString("userId")));
        // Destroying the host screen is what tells the server the creator left.
        leaveDevice();
        // the screen, gone, tells the server A left; then A goes on from another device
        await(() -> !member(m.get("id"), a).getBooleanValue("online"));
        // The creator rejoins from another device, so the meeting still has someone online when
        // the second user opens it. The guest list then counts two.
        OtherDevice.post(a, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");

        // B's main screen lists the meeting; its row opens it
        TestUsers.login(server, "13900000002", "李医生");
        // The main screen is built under the second user's login and loads its meeting list from
        // the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(com.chinamediportal.videolink.R.id.lv_meeting)).getRefreshableView();
        View[] row = new View[1];
        // meetingRow returns null until the list has loaded and shows the meeting, so it is
        // polled.
        await(() -> row[0] != null || (row[0] = meetingRow(list, "周会")) != null);
        assertNull(row[0].findViewById(com.chinamediportal.videolink.R.id.tv_free_use)); // a room's, not a meeting's
        // A real touch goes through the window's touch dispatch, as a finger would, rather than
        // calling the row's click listener directly.
        tap(row[0].findViewById(com.bellalia.mvpbase.R.id.tv_name));
        Intent[] started = new Intent[1];
        // The start is read from the main activity's own queue, since the row starts the live
        // screen from there.
        await(() -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, started[0]).setup();
        AgoraVChatTestLiveActivity guest = controller.get();
        // An invited member joins as a guest, not as the audience that a number-only join gets.
        assertEquals(VMeetingInfoVO.ROLE_GUEST, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        guest.onClickAttendee(null);
        await(() -> guest.mUserListManager.mOnlineGuestAdapter.getCount() == 2);

        // the meeting has gone on for a while: leaving asks once for a rating
        AgoraVChatManager.getInstance().startTime -= 6000;
        // Waits until the screen's core has decided to show the rating screen before leaving.
        await(guest.core::toShowSatisfy);
        guest.findViewById(R.id.bottom_action_end_call).performClick();
        guest.findViewById(R.id.btn_quit_temp).performClick();
        // Quitting starts the rating screen on the application, and the server then marks the
        // second user offline.
        assertEquals(VMeetingSatisfyDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        await(() -> !member(m.get("id"), b).getBooleanValue("online"));
    }

    @Test
    public void aMeetingStartedNowFromTheBookingScreenCallsItsMembers() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        AppImUtils.initIm(); // the app's meeting hooks, as its start sets them
        // Clears the organisation's function list before the booking screen reads it.
        OrgDataUtils.setFunctionList(null);
        // the meeting tab's booking screen, starting now, in the user's first room (paid, as only a test may set it)
        OrderVideoLinkActivity booking = Robolectric.buildActivity(OrderVideoLinkActivity.class, new Intent(app, OrderVideoLinkActivity.class)).setup().get();
        // The booking screen's load leaves the creator with a room record. The test then gives
        // that room 3600 of timeVolume, so it can host a meeting now.
        await(() -> server.data.first("shellRooms", r -> a.getString("userId").equals(r.getString("userId"))) != null);
        server.data.first("shellRooms", r -> a.getString("userId").equals(r.getString("userId"))).put("timeVolume", 3600);
        // the add-member row opens a member picker; B comes back as the pickers return their picks
        booking.findViewById(R.id.layout_add_member).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // Same capture-once pattern as joinByNumber, applied to the booking's start-for-result.
        await(() -> pick[0] != null || (pick[0] = shadowOf(booking).getNextStartedActivityForResult()) != null);
        HashMap<String, String> member = new HashMap<>();
        member.put("userId", b.getString("userId"));
        member.put("name", "李医生");
        // The pickers hand back an ArrayList of maps with userId and name under
        // EXTRA_RETURN_RESULT; this result has the same shape.
        shadowOf(booking).receiveResult(pick[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new ArrayList<>(Collections.singletonList(member))));
        // The room name is filled in once the screen has its room, so confirming before then would
        // book without one.
        await(() -> !((TextView) booking.findViewById(R.id.tv_room_name)).getText().toString().isEmpty());
        booking.findViewById(R.id.btn_confirm).performClick();
        // Confirming shows a dialog whose tv_room_num view, when tapped, carries the booking on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_num).performClick();
        // Starting now calls each member, so a call record for the second user appears. Its
        // meetingId must be the started meeting's id.
        await(() -> server.data.first("meetingCalls", x -> x.getString("userId").equals(b.getString("userId"))) != null);
        // The first meeting record is taken as this test's meeting.
        JSONObject m = server.data.first("meetings", x -> true);
        assertEquals(1, m.getIntValue("status"));
        assertEquals(m.getString("id"), server.data.first("meetingCalls", x -> true).getString("meetingId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHostCallsAMemberWhoLeftWhoIsInvitedAndTheCallScreenHangsUp() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = OtherDevice.post(a, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(a, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        // The second user joins and then leaves, so it is a member of the meeting but not online,
        // which is what the 未入会 tab lists.
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        OtherDevice.post(b, "meeting/v2/info/leave/" + m.getString("id") + "/" + b.getString("userId"), "{}");
        AgoraVChatTestLiveActivity host = joinByNumber(m.getString("meetingNumber"));

        // the members window's 未入会 tab lists B, with a call button
        host.onClickAttendee(null);
        host.findViewById(R.id.tab_window_user_invite).performClick();
        VMeetingUserListManager users = host.mUserListManager;
        await(() -> users.mOfflineAdapter.getCount() == 1);
        // The offline row's action button places a call to that member.
        users.mOfflineAdapter.getView(0, null, (ViewGroup) host.mHolder.getView(R.id.lv_offline)).findViewById(R.id.btn_user_action).performClick();
        // callStatus 1 is the state that row reads after its call was placed.
        await(() -> users.mOfflineAdapter.getItem(0).callStatus == 1);
        // the open tab looks other than the rest
        MeetingCallsTest.draw(host, "users-tabs");
        // The tab backgrounds are state drawables; getCurrent picks the drawable for each tab's
        // current state, and their colours must differ.
        assertNotEquals(((android.graphics.drawable.ColorDrawable) host.findViewById(R.id.tab_window_user_invite).getBackground().getCurrent()).getColor(),
                ((android.graphics.drawable.ColorDrawable) host.findViewById(R.id.tab_window_user_guest).getBackground().getCurrent()).getColor());
        // Calling leaves the member in the meeting's userIds and adds a call record for this
        // meeting.
        assertTrue(server.data.byField("meetings", "id", m.getString("id")).getJSONArray("userIds").contains(b.getString("userId")));
        assertNotNull(server.data.first("meetingCalls", x -> x.getString("userId").equals(b.getString("userId")) && m.getString("id").equals(x.getString("meetingId"))));

        // the call screen calls B again, and its hang-up ends that call
        VMeetingCallUserActivity call = Robolectric.buildActivity(VMeetingCallUserActivity.class, new Intent(app, VMeetingCallUserActivity.class)
                .putExtra("classId", m.getString("id")).putExtra("userId", b.getString("userId")).putExtra("userName", "李医生")).setup().get();
        await(() -> server.data.find("meetingCalls", x -> x.getString("userId").equals(b.getString("userId")) && m.getString("id").equals(x.getString("meetingId"))).size() == 2);
        // the screen hangs up only a call whose answer it has heard
        await(() -> org.robolectric.util.ReflectionHelpers.getField(call, "callId") != null);
        call.findViewById(R.id.btn_refuse).performClick();
        // The hang-up both finishes the screen and marks the second call record, at index 1, as
        // hung up.
        await(() -> call.isFinishing() && server.data.find("meetingCalls", x -> x.getString("userId").equals(b.getString("userId")) && m.getString("id").equals(x.getString("meetingId"))).get(1).getBooleanValue("hungUp"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMeetingBookedWithTwoMembersAndAPasswordShowsThemOnItsPageAndTakesOneNotInvitedByThePasswordAsItsJoinRole() {
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        JSONObject c = Users.signUp(server, "13900000003", "张医生");
        TestUsers.login(server, "13900000001", "王医生");
        AppImUtils.initIm(); // the app's meeting hooks, as its start sets them
        OrgDataUtils.setFunctionList(null);
        OrderVideoLinkActivity booking = Robolectric.buildActivity(OrderVideoLinkActivity.class, new Intent(app, OrderVideoLinkActivity.class)).setup().get();
        // Waits for the room to load, so the booking below has a room.
        await(() -> !((TextView) booking.findViewById(R.id.tv_room_name)).getText().toString().isEmpty());
        // the add-member row's picker hands back two, as the pickers return their picks
        booking.findViewById(R.id.layout_add_member).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        await(() -> pick[0] != null || (pick[0] = shadowOf(booking).getNextStartedActivityForResult()) != null);
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        for (JSONObject u : new JSONObject[]{b, c}) {
            HashMap<String, String> member = new HashMap<>();
            member.put("userId", u.getString("userId"));
            member.put("name", u.getString("name"));
            picked.add(member);
        }
        // Both picks come back in one result, in the order picked.
        shadowOf(booking).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, picked));
        // the booking shows the user and the two side by side, each inside the list
        assertEquals(java.util.Arrays.asList("王医生（我）", "李医生", "张医生"), shownMembers(booking.findViewById(R.id.rv_member)));

        // booked for tomorrow, its page lists them from the server's answer
        booking.findViewById(R.id.layout_start_time).performClick();
        com.bellalia.common.widget.PickerTimeDialog start = (com.bellalia.common.widget.PickerTimeDialog) ShadowDialog.getLatestDialog();
        // One day ahead: 24 × 3600000 ms is 86,400,000 ms.
        start.setTime(System.currentTimeMillis() + 24 * 3600000L);
        // Finds the picker's button bar as the first child of the content's first child; its last
        // child is the confirm button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // 确定
        // 入会身份 left as shown: 观众
        booking.findViewById(R.id.layout_join_role).performClick();
        MeetingCallsTest.draw(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "order-1-join-role");
        // Dismissing without choosing keeps the role shown, which must read as the audience role's
        // text.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(app.getString(R.string.vchat_audience), ((TextView) booking.findViewById(R.id.tv_join_role)).getText().toString());
        // 安全设置 -> 入会密码 on, its row's dialog takes 2580: the field above 取消/确定
        booking.findViewById(R.id.layout_security_toggle).performClick();
        // The password switch sits inside the security section that the previous click expands;
        // the row after it opens the password dialog.
        booking.findViewById(R.id.switch_use_join_pwd).performClick();
        booking.findViewById(R.id.layout_join_pwd).performClick();
        android.app.Dialog pwd = ShadowDialog.getLatestDialog();
        MeetingCallsTest.draw(pwd.getWindow().getDecorView(), "order-2-password");
        // The input field's bottom lies above the top of the buttons' container.
        assertTrue(pwd.findViewById(R.id.et_room_num).getBottom() <= ((View) pwd.findViewById(R.id.btn_confirm).getParent()).getTop());
        ((EditText) pwd.findViewById(R.id.et_room_num)).setText("2580");
        pwd.findViewById(R.id.btn_confirm).performClick();
        MeetingCallsTest.draw(booking, "order-2-booking");
        booking.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_room_num).performClick();
        // Confirming the booking with the dialog's tv_room_num finishes the booking screen and
        // starts the booked meeting's page. The test builds that page from the started intent.
        await(booking::isFinishing);
        Intent page = shadowOf(booking).getNextStartedActivity();
        VideoLinkOrderedActivity ordered = Robolectric.buildActivity(VideoLinkOrderedActivity.class, page).setup().get();
        assertEquals(java.util.Arrays.asList("王医生（我）", "李医生", "张医生"), shownMembers(ordered.findViewById(R.id.rv_member)));
        // The page shows the password; the tv_join_pwd text must read back what was typed.
        assertEquals("2580", ((TextView) ordered.findViewById(R.id.tv_join_pwd)).getText().toString()); // shown to its host
        MeetingCallsTest.draw(ordered, "order-3-page");

        // one not invited types its number on the join screen: the password screen refuses 1234, lets in with 2580,
        // as audience, with 举手
        JSONObject m = server.data.first("meetings", x -> true);
        // A fourth user, never invited, logs in to join by number alone.
        TestUsers.login(server, "13900000004", "赵医生");
        shadowOf(app).clearNextStartedActivities(); // the booking's member picker
        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class, new Intent(app, JoinMeetingActivity.class)).setup().get();
        ((EditText) join.findViewById(R.id.et_room_num)).setText(m.getString("meetingNumber"));
        ((EditText) join.findViewById(R.id.et_name)).setText("赵医生");
        join.findViewById(R.id.btn_join).performClick();
        Intent[] asked = new Intent[1];
        await(() -> asked[0] != null || (asked[0] = shadowOf(join).getNextStartedActivity()) != null);
        // The join screen starts a password dialog activity instead of the live screen, because
        // the meeting has a password and this user was not invited.
        Robolectric.buildActivity(VMeetingJoinByPwdDialogActivity.class, asked[0]).setup();
        android.app.Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et)).setText("1234");
        typed.findViewById(R.id.btn_confirm).performClick();
        // A wrong password shows the warning view rather than letting the user in.
        await(() -> typed.findViewById(R.id.tv_warn).isShown());
        MeetingCallsTest.draw(typed.getWindow().getDecorView(), "order-4-wrong-password");
        ((EditText) typed.findViewById(R.id.et)).setText("2580");
        typed.findViewById(R.id.btn_confirm).performClick();
        Intent[] started = new Intent[1];
        // The right password starts the live screen on the application, and the joined user is in
        // the audience role and flag.
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, started[0]).setup();
        AgoraVChatTestLiveActivity act = controller.get();
        assertEquals(VMeetingInfoVO.ROLE_AUDIENCE, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        assertTrue(AgoraVChatManager.getInstance().isAudience);
        // An audience member is shown the hand-up button inside the window.
        assertTrue(inWindow(act.findViewById(R.id.btn_hand_up)));
        MeetingCallsTest.draw(act, "order-5-joined");
    }

    /** The names of a member strip's tiles, each laid out inside the strip. */
    private static java.util.List<String> shownMembers(RecyclerView strip) {
        // Runs pending callbacks, then forces a measure and layout at the strip's current size, so
        // every tile gets a holder now rather than on a later frame.
        shadowOf(Looper.getMainLooper()).idle();
        strip.measure(View.MeasureSpec.makeMeasureSpec(strip.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(strip.getHeight(), View.MeasureSpec.EXACTLY));
        strip.layout(strip.getLeft(), strip.getTop(), strip.getRight(), strip.getBottom());
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder tile = strip.findViewHolderForAdapterPosition(i);
            // A tile without a holder was not laid out, for instance because it fell outside the
            // strip, and fails the test here.
            assertNotNull("tile " + i + " laid out", tile);
            // Each tile must lie between the strip's left and right edges.
            assertTrue(tile.itemView.getLeft() >= 0 && tile.itemView.getRight() <= strip.getWidth());
            names.add(((TextView) tile.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The view is drawn inside its window: shown, laid out with a height, not cut off below the window. */
    static boolean inWindow(View v) {
        // Runs pending layout first, so the visibility and rect checks read current positions.
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect r = new android.graphics.Rect();
        // getGlobalVisibleRect is false when the view is fully clipped; the non-zero height also
        // rules out a view laid out with no height.
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() > 0;
    }

    /** The row that the main screen's meeting list shows with the meeting's name, scrolled into its window. */
    private static View meetingRow(ListView list, String name) {
        // Returns null while the adapter is missing or still empty, which lets await keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A fresh, unattached row is built only to read its name; the row returned is the
            // attached one that the list lays out.
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                // Scrolls the matching position into view, then idles so the list lays its
                // children out.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // The child index is the adapter position minus the first visible position; for
                // example, position 5 with 3 first visible gives child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, through its window. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates; at (100, 200) with size 80×40 the tap
        // lands at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share down time t, and the up comes 50 ms later, so the pair reads as one
        // short tap.
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idles afterwards, so the click that the up event posts runs before the caller checks for
        // a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
