/*
 * Builds the cube room screen from a room passed in the intent, then renames it through the edit
 * dialog against a per-test server that records requests. The room's fields drive the display: a
 * negative capacity shows the unlimited text and an expiry earlier than the server time shows the
 * expiry state. The rename runs from the dialog to the rename path, then to the name view, so the
 * test waits on the view before reading the request.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A cube room opened from my rooms: its name, capacity and expiry are shown; renaming sends the new name
 * (spaces dropped) and shows it once the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeRoomActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void roomIsShownAndRenamed() {
        MeetingRoomInfoV2 room = new MeetingRoomInfoV2();
        room.meetingNumber = "400500600";
        room.name = "设备会议室";
        // A negative volume is expected to show as the unlimited text checked below.
        room.cubeVolume = -1;
        // Expiry 1000 is earlier than server time 2000, so the room is past its expiry and the
        // expiry state view must show.
        room.expireTime = 1000;
        room.serverTime = 2000;
        // The room travels whole as the roomInfo extra; every value the screen shows comes from
        // it.
        Intent fromRooms = new Intent(RuntimeEnvironment.getApplication(), CubeRoomActivity.class).putExtra("roomInfo", room);
        CubeRoomActivity cube = Robolectric.buildActivity(CubeRoomActivity.class, fromRooms).setup().get();
        TextView name = cube.findViewById(R.id.tv_name);
        assertEquals("设备会议室", name.getText().toString());
        assertEquals(cube.getString(R.string.unlimited), ((TextView) cube.findViewById(R.id.tv_cube)).getText().toString());
        assertEquals(View.VISIBLE, cube.findViewById(R.id.tv_expire_state).getVisibility());

        cube.findViewById(R.id.ll_name).performClick();
        // After the name row is tapped, the rename dialog is the latest dialog shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("三楼 会议室");
        // The typed name contains a space, which both the sent and the shown name must drop.
        edit.findViewById(R.id.btn_confirm).performClick();
        // Waits on the shown name, which changes after the server accepts the rename, so the
        // request is recorded by then.
        YyrTestServer.await(() -> "三楼会议室".contentEquals(name.getText()));
        String sent = server.request("/meeting/number/updateMeetingName");
        // The request body carries the room number and the name without its space.
        assertTrue(sent, sent.contains("\"meetingNumber\":\"400500600\"") && sent.contains("\"name\":\"三楼会议室\""));
        // The dialog is dismissed once the rename succeeded.
        assertTrue(!edit.isShowing());
    }
}
