/*
 * Robolectric tests that admit a guest to a guarded meeting on the shared app server. Each run
 * starts with a reset IM SDK, granted camera and microphone permissions and a cleared chat
 * manager. The host then creates, begins and locks a meeting from its own device. One test applies
 * from the apply screen while the host agrees over the server. The other types a wrong and then
 * the right password into the password dialog. Both tests end by checking that the meeting screen
 * opens on the meeting's number and that the user is a guest.
 */
package com.bellalia.agoravideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.net.ImPolling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;
import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * Getting into a meeting that its host guards, on the app's server stand-in: by applying (the host agrees from its
 * own device and the applicant's screen joins), and by its password (a wrong one is refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MeetingAdmissionTest {
    /**
     * Set afresh for each test by setUp. The host's session and meeting id are used by later
     * server calls and assertions.
     */
    private AppServer server;
    private Application app;
    private JSONObject host;
    private String meetingId;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        // Closes any databases left open by an earlier test before the SDK is initialised again
        // for this run.
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(app, "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // AgoraVChatManager is a singleton shared across tests, so a leftover call state could
        // turn a join into a redirect or a refusal.
        AgoraVChatManager.getInstance().isInChat = false;
        AgoraVChatManager.getInstance().curRoomId = null;
        // the host starts a meeting on its own device and lets in only those it admits
        host = Users.signUp(server, "13900000001", "王医生");
        meetingId = OtherDevice.post(host, "meeting/v3/info/create", "{\"name\":\"院内会诊\",\"meetingType\":\"now\"}").getJSONObject("data").getString("id");
        OtherDevice.post(host, "meeting/v2/info/begin/" + meetingId, "{}");
        // Sets the meeting's join rules through the edit call: publicType 3, joining by password
        // allowed, and the password 2468 that the second test types.
        OtherDevice.post(host, "meeting/v3/info/edit/" + meetingId, "{\"updateMeeting\":{\"publicType\":3,\"allowJoinPwd\":1,\"joinPwd\":\"2468\"}}");
    }

    @After
    public void tearDown() {
        // Turns the websocket assist off and frees the worker thread, so that background work does
        // not carry into the next test.
        ImPolling.getInstance().toggleWsAssist(false);
        AgoraVideoSdk.getInstance().deInitWorkerThread();
        AgoraVChatManager.getInstance().isInChat = false;
        AgoraVChatManager.getInstance().curRoomId = null;
        ImDbHelper.closeAll();
    }

    /**
     * Polls the condition for up to 20 seconds. Each pass idles the main looper so posted
     * callbacks run, then sleeps 10 ms so network threads can progress. If the time runs out, the
     * final assertTrue fails with "timed out".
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

    /** The meeting as the guest's app reads it before joining (VideoLinkUtils, meetingV2QueryInfo). */
    private VMeetingInfoVO seenByGuest(JSONObject guest) {
        JSONObject data = OtherDevice.post(guest, "meeting/v2/info/queryInfo/" + meetingId, "{}").getJSONObject("data");
        VMeetingInfoVO info = JSON.toJavaObject(data, VMeetingInfoVO.class);
        // Checks the guest's starting point: before joining, the server reports the guest as not
        // invited.
        assertEquals(VMeetingInfoVO.ROLE_NO_INVITE, info.currentUserRole);
        return info;
    }

    /** The meeting screen that the join opens (other screens started before it are passed over). */
    private Intent awaitMeetingScreen() {
        // The one-element array lets the lambda record its find, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains every started activity on each poll and keeps only the meeting screen.
            // Earlier intents, such as other screens, are consumed and skipped.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (AgoraVChatTestLiveActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void anApplicantJoinsWhenTheHostAgrees() {
        JSONObject guest = TestUsers.login(server, "13900000002", "李医生");
        VMeetingApplyJoinActivity act = Robolectric.buildActivity(VMeetingApplyJoinActivity.class,
                new Intent(app, VMeetingApplyJoinActivity.class).putExtra("classId", seenByGuest(guest))).setup().get();
        // The host's agreement reaches the applicant only over the websocket, so the click waits
        // until the socket is open.
        await(ImPolling.getInstance()::isWsOpen);
        act.findViewById(R.id.btn_apply).performClick();
        // the screen's answer to the apply (the host's notice is heard only after it)
        await(() -> !act.findViewById(R.id.btn_apply).isEnabled());
        // The server assigned the application's id, so it is looked up by the applicant's name to
        // build the host's reply.
        JSONObject apply = server.data.first("meetingApplies", a -> a.getString("userName").equals("李医生"));

        // the host, in the meeting on its device, agrees
        assertEquals(1, OtherDevice.post(host, "meeting/v3/info/replyJoinApply", "{\"applyId\":\"" + apply.getString("applyId") + "\",\"agree\":true}").getIntValue("resultCode"));
        // The meeting screen's "ecHANEL" extra must equal the meeting number the server holds. The
        // apply screen must also finish and leave the user as a guest.
        assertEquals(server.data.byField("meetings", "id", meetingId).getString("meetingNumber"), awaitMeetingScreen().getStringExtra("ecHANEL"));
        assertTrue(act.isFinishing());
        assertEquals(VMeetingInfoVO.ROLE_GUEST, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
    }

    @Test
    public void thePasswordLetsInAndAWrongOneIsRefused() {
        JSONObject guest = TestUsers.login(server, "13900000003", "张医生");
        // joining without it is refused by the server
        assertEquals(0, OtherDevice.post(guest, "meeting/v3/info/join", "{\"meetingId\":\"" + meetingId + "\"}").getIntValue("resultCode"));
        Robolectric.buildActivity(VMeetingJoinByPwdDialogActivity.class,
                new Intent(app, VMeetingJoinByPwdDialogActivity.class).putExtra("classId", seenByGuest(guest))).setup();
        // Building the activity shows the password dialog, and the test drives it directly through
        // its views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText("1357");
        dialog.findViewById(R.id.btn_confirm).performClick();
        TextView warn = dialog.findViewById(R.id.tv_warn);
        // The wrong password's refusal is asynchronous, so the test waits for the warning view to
        // become visible and then checks its text.
        await(() -> warn.getVisibility() == View.VISIBLE);
        assertEquals("密码错误", warn.getText().toString());

        ((EditText) dialog.findViewById(R.id.et)).setText("2468");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(server.data.byField("meetings", "id", meetingId).getString("meetingNumber"), awaitMeetingScreen().getStringExtra("ecHANEL"));
        assertEquals(VMeetingInfoVO.ROLE_GUEST, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
    }
}
