package io.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * A meeting on the app's server stand-in: started from the meeting home, joined by its number by another user, the
 * attendee window lists both, one leaves, its creator ends it, and its number then finds no meeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bellalia.videolink.VideoLinkApplication.class)
public class MeetingOnServerTest {
    private AppServer server;
    private Application app;
    private ActivityController<AgoraVChatTestLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        leaveDevice();
    }

    @After
    public void tearDown() {
        leaveDevice();
        com.bellalia.common.SharedTestServer.dropLeftRequests(); // the meeting's last answers reached the next test's start
        ImDbHelper.closeAll();
    }

    /** This device is in no meeting (another user takes it). */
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

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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

    /** Joins by the number as the join screen does, and opens the meeting screen that the join starts. */
    private AgoraVChatTestLiveActivity joinByNumber(String number) {
        VMeetingUtils.joinRoomNumber(number, app);
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(number, started[0].getStringExtra("ecHANEL"));
        controller = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, started[0]).setup();
        return controller.get();
    }

    private JSONObject member(Object meetingId, JSONObject user) {
        return server.data.first("meetingUsers", u -> u.getString("meetingId").equals(String.valueOf(meetingId))
                && u.getString("userId").equals(user.getString("userId")));
    }

    @Test
    public void aMeetingIsJoinedByNumberListsItsMembersAndIsLeftAndEnded() {
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        // the meeting home's "start a meeting" shortcut
        VMeetingStartActivity start = Robolectric.buildActivity(VMeetingStartActivity.class,
                new Intent(app, VMeetingStartActivity.class)).setup().get();
        ((EditText) start.findViewById(R.id.et_meeting_name)).setText("病例讨论会");
        start.findViewById(R.id.btn_start_meeting).performClick();
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), started[0].getComponent().getClassName());
        JSONObject m = server.data.byField("meetings", "name", "病例讨论会");
        assertEquals(m.getString("meetingNumber"), started[0].getStringExtra("ecHANEL"));
        assertEquals(1, m.getIntValue("status"));
        assertEquals(VMeetingInfoVO.ROLE_CREATOR, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        String number = m.getString("meetingNumber");
        leaveDevice();

        JSONObject b = TestUsers.login(server, "13900000002", "李医生");
        AgoraVChatTestLiveActivity act = joinByNumber(number);
        assertEquals(VMeetingInfoVO.ROLE_GUEST, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        act.onClickAttendee(null);
        AgoraVChatTestLiveActivity shown = act;
        await(() -> shown.mUserListManager.mOnlineGuestAdapter.getCount() == 2);
        assertEquals("王医生", shown.mUserListManager.mOnlineGuestAdapter.getItem(0).userName);
        assertEquals("李医生", shown.mUserListManager.mOnlineGuestAdapter.getItem(1).userName);

        // the toolbar's end button offers leaving for now
        act.findViewById(R.id.bottom_action_end_call).performClick();
        assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.layout_end_menu).getVisibility());
        act.findViewById(R.id.btn_quit_temp).performClick();
        await(() -> !member(m.get("id"), b).getBooleanValue("online"));
        assertTrue(member(m.get("id"), a).getBooleanValue("online"));
        controller = null;
        leaveDevice();

        TestUsers.login(server, "13900000001", "王医生");
        act = joinByNumber(number);
        act.findViewById(R.id.bottom_action_end_call).performClick();
        act.findViewById(R.id.btn_end_close_meeting).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> m.getIntValue("status") == 2);
        assertFalse(member(m.get("id"), a).getBooleanValue("online"));

        // the ended meeting's number finds none
        controller = null;
        leaveDevice();
        VMeetingUtils.joinRoomNumber(number, app);
        await(() -> app.getString(R.string.vmeeting_join_err_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHostMovesAGuestToTheAudience() {
        JSONObject a = TestUsers.login(server, "13900000001", "王医生");
        JSONObject m = OtherDevice.post(a, "meeting/v3/info/create", "{\"name\":\"周会\"}").getJSONObject("data");
        OtherDevice.post(a, "meeting/v2/info/begin/" + m.getString("id"), "{}");
        AgoraVChatTestLiveActivity act = joinByNumber(m.getString("meetingNumber"));
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        assertEquals(1, OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}").getIntValue("resultCode"));

        act.onClickAttendee(null);
        VMeetingUserListManager users = act.mUserListManager;
        await(() -> users.mOnlineGuestAdapter.getCount() == 2);
        int row = "李医生".equals(users.mOnlineGuestAdapter.getItem(0).userName) ? 0 : 1;
        users.mOnlineGuestAdapter.getView(row, null, (ViewGroup) act.mHolder.getView(R.id.lv_online_guest)).performClick();
        // the manage dialog of a guest: to manager, to audience, mute, hang up, ban
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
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
        await(ImPolling.getInstance()::isWsOpen);
        EditText input = (EditText) act.mHolder.getView(R.id.et_input_msg);
        input.setText("大家好，开始吧");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> server.data.first("meetingChat", x -> "大家好，开始吧".equals(x.getJSONObject("content").getString("text"))) != null);

        // another member writes from its device: the socket makes this screen fetch it
        JSONObject b = Users.signUp(server, "13900000002", "李医生");
        OtherDevice.post(b, "meeting/v3/info/join", "{\"meetingId\":\"" + m.getString("id") + "\"}");
        OtherDevice.post(b, "meeting/chat/sendMsg", "{\"bizId\":\"" + m.getString("id") + "\",\"bizType\":\"live_video\",\"content\":{\"text\":\"收到\"}}");
        VMeetingMsgAdapterV2 list = (VMeetingMsgAdapterV2) ((RecyclerView) act.mHolder.getView(R.id.rv_msg)).getAdapter();
        await(() -> list.getData().size() == 2);
        assertEquals("大家好，开始吧", list.getData().get(0).content.text);
        assertEquals("收到", list.getData().get(1).content.text);
        assertEquals("李医生", list.getData().get(1).user.name);
    }
}
