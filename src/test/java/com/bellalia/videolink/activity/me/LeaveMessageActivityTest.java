/*
 * Opens the leave-message screen with a room number extra against the shared app server, types a
 * message and sends it. The send button stays disabled until the message field has text. After the
 * screen finishes, the first row of the server's shellLeaveWords table must hold the text, the
 * room number from the intent and the logged-in user's id, and the latest toast must be the sent
 * text.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.videolink.R;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * A message to sales about a room, opened from the room's customer-service dialog: sent as JSON with the
 * room number; the server stand-in keeps it with its author; the screen closes once it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {
    @Test
    public void messageIsKeptWithTheRoomNumber() throws Exception {
        AppServer app = SharedTestServer.app();
        // The returned user record supplies the userId that the stored message must carry.
        JSONObject me = TestUsers.login(app, "13800000061", "张医生");
        // The room number arrives as the meetingNum extra and must reach the server as
        // meetingNumber.
        Intent fromDialog = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class)
                .putExtra("meetingNum", "800100200");
        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class, fromDialog).setup().get();
        // While the message is empty, sending is disabled.
        assertFalse(leave.findViewById(R.id.tv_send).isEnabled());
        ((EditText) leave.findViewById(R.id.et_msg)).setText("想升级到50方");
        assertTrue(leave.findViewById(R.id.tv_send).isEnabled());

        leave.findViewById(R.id.tv_send).performClick();
        // The screen finishing marks a completed send; the server's table is read only after it.
        YyrTestServer.await(leave::isFinishing);
        JSONObject kept = app.data.table("shellLeaveWords").get(0);
        assertEquals("想升级到50方", kept.getString("leaveWordContent"));
        assertEquals("800100200", kept.getString("meetingNumber"));
        assertEquals(me.getString("userId"), kept.getString("userId"));
        assertEquals(leave.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
    }
}
