package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A message to sales about a room, opened from the room's customer-service dialog: sent as JSON with the
 * room number; the screen closes once it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messageIsSentWithTheRoomNumber() {
        Intent fromDialog = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class)
                .putExtra("meetingNum", "800100200");
        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class, fromDialog).setup().get();
        assertFalse(leave.findViewById(R.id.tv_send).isEnabled());
        ((EditText) leave.findViewById(R.id.et_msg)).setText("想升级到50方");
        assertTrue(leave.findViewById(R.id.tv_send).isEnabled());

        leave.findViewById(R.id.tv_send).performClick();
        YyrTestServer.await(leave::isFinishing);
        String sent = server.request("/meeting/videocomm/app/meetingRoomUpgradeLeaveWord");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"leaveWordContent\":\"想升级到50方\"") && sent.contains("\"meetingNumber\":\"800100200\""));
        assertEquals(leave.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
    }
}
