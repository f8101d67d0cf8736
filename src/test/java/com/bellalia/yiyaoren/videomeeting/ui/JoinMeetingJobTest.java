/*
 * Runs a join against the shared test server's meeting data. One logged-in user creates a meeting
 * by a direct HTTP call, and a second user then logs in. The join screen is driven first with a
 * number no meeting has, then with the created meeting's number. Success is judged on the server
 * side by the meetingUsers row that links the meeting id to the second user, online and under the
 * typed name.
 */
package com.bellalia.yiyaoren.videomeeting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.agoravideo.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.AppServer;

/**
 * Joining by number on the server stand-in: a meeting created by one user is found by its number and joined by
 * another under the name typed; a number no meeting has gets "会议不存在".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class JoinMeetingJobTest {

    @Test
    public void aMeetingCreatedByOneUserIsJoinedByNumberByAnother() throws Exception {
        AppServer app = SharedTestServer.app();
        // login returns the user's server row, and its accessToken authorizes the create call made
        // on the next line.
        JSONObject zhang = TestUsers.login(app, "13800000021", "张主任");
        JSONObject meeting = create(app, zhang.getString("accessToken"), "科室周会");
        String number = meeting.getString("meetingNumber");
        // The second user logs in after the meeting is created, so this user is the one the screen
        // joins as. The join row is looked up by this user's id.
        JSONObject wang = TestUsers.login(app, "13800000022", "王药师");
        // The polling base URL comes from the same system property that create uses, so the IM
        // layer talks to the same server.
        com.bellalia.imsdk.net.PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0")); // as the IM's start sets it

        JoinMeetingActivity screen = Robolectric.buildActivity(JoinMeetingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinMeetingActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.et_room_num)).setText("99999999");
        ((EditText) screen.findViewById(R.id.et_name)).setText("王药师(药剂科)");
        screen.findViewById(R.id.btn_join).performClick();
        // The refusal arrives asynchronously, so the test waits for the toast to match the
        // module's "no such meeting" string.
        YyrTestServer.await(() -> screen.getString(R.string.vmeeting_join_err_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.vmeeting_join_err_no_exist), ShadowToast.getTextOfLatestToast());

        // Sleeping 600 ms puts the second tap past the 500 ms window in which the screen ignores
        // repeat taps.
        Thread.sleep(600); // the screen drops a second tap within 500 ms
        ((EditText) screen.findViewById(R.id.et_room_num)).setText(number);
        screen.findViewById(R.id.btn_join).performClick();
        // The join is judged by server data, so await polls until the meetingUsers row for this
        // meeting and user appears.
        YyrTestServer.await(() -> joined(app, meeting, wang) != null);

        JSONObject row = joined(app, meeting, wang);
        assertNotNull("the second user is in the first one's meeting", row);
        assertTrue(row.getBooleanValue("online"));
        assertEquals("王药师(药剂科)", row.getString("userName"));
    }

    private static JSONObject joined(AppServer app, JSONObject meeting, JSONObject user) {
        // first returns the first matching row, or null when there is none, which the await
        // condition relies on. A row matches only when both the meeting id and the user id agree.
        return app.data.first("meetingUsers", u -> meeting.getString("id").equals(u.getString("meetingId"))
                && user.getString("userId").equals(u.getString("userId")));
    }

    /** The meeting as the creator's app creates it (meeting/v3/info/create with its token). */
    private static JSONObject create(AppServer app, String token, String name) throws Exception {
        // The endpoint comes from the same "bellalia.envi.0" property that the app's IM base URL
        // is set from above.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("bellalia.envi.0") + "/meeting/v3/info/create").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The creator's token goes in the access-token header, which makes the meeting belong to
        // that user.
        http.setRequestProperty("access-token", token);
        try (OutputStream out = http.getOutputStream()) {
            // The body is a JSON object holding only the name, encoded as UTF-8 so the Chinese
            // name reaches the server intact.
            out.write(("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole response stream as a single token.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            // The "data" object is the created meeting, and its id and meetingNumber are used by
            // the test.
            return JSON.parseObject(in.next()).getJSONObject("data");
        }
    }
}
