/*
 * Drives the main screen's meeting tab against the shared AppServer. Opening MainActivity makes
 * the server create and activate the user's personal room. A quick start from that room's detail
 * screen is refused until the server's row has prepaid time, and after that it creates a meeting
 * that a fresh main screen lists as going. Other tests check the room list when the home config
 * has no banners, the history page built from meetings the user held, and the scanner opened from
 * the tab. Each test signs in its own phone number, so rows from other tests stay apart from this
 * user's.
 */
package com.bellalia.videolink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.meeting.MeetingRoomDetailActivity;
import com.bellalia.videolink.activity.serve.QRCodeScannerUI;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import server.OtherDevice;

/**
 * The meeting tab on the server stand-in: the user's personal room is made and activated when the tab first asks
 * for the user's rooms; it holds no prepaid time, so a quick start is refused until time is on it; a quick start
 * then opens a meeting in the room, and the tab lists it as going.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkMeetingFragmentTest {
    /** The text of the meeting rows that the tab's list shows (names and times). */
    private static String rows(MainActivity main) {
        // Each row is inflated from the adapter with no recycled view. Rows without both a name
        // and a time view are skipped. For a row named "A" with time text "B", the output gains "A
        // B;".
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_meeting)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(com.bellalia.mvpbase.R.id.tv_name);
            TextView time = row.findViewById(R.id.tv_time);
            if (name != null && time != null) out.append(name.getText()).append(' ').append(time.getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void quickStartNeedsTimeThenTheMeetingIsListed() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000071", "张医生");
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The room is created as a side effect of the tab's first request for the user's rooms, so
        // the test waits for an activated row before reading it.
        YyrTestServer.await(() -> app.data.first("shellRooms", r -> r.getIntValue("activation") == 1) != null);
        JSONObject room = app.data.first("shellRooms", r -> me.getString("userId").equals(r.getString("userId")));
        assertEquals(1, room.getIntValue("activation"));

        // The room goes through its JSON text into a MeetingRoomInfo, the type the detail screen
        // takes under "classId".
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomDetailActivity.class)
                .putExtra("classId", JSON.parseObject(room.toJSONString(), MeetingRoomInfo.class));
        MeetingRoomDetailActivity unpaid = Robolectric.buildActivity(MeetingRoomDetailActivity.class, detail).setup().get();
        unpaid.findViewById(R.id.btn_start).performClick();
        assertEquals("预存时长已经为0，请去续存时长", ShadowToast.getTextOfLatestToast());

        room.put("timeVolume", 3600); // paid, as only a test may set it
        // The intent still holds the room parsed before timeVolume was set, so the time left
        // awaited here has to come from the updated row, not from the extra.
        MeetingRoomDetailActivity paid = Robolectric.buildActivity(MeetingRoomDetailActivity.class, detail).setup().get();
        YyrTestServer.await(() -> ((TextView) paid.findViewById(R.id.tv_time_left)).getText().toString().contains("60"));
        paid.findViewById(R.id.btn_start).performClick();
        YyrTestServer.await(() -> !app.data.table("meetings").isEmpty());
        // The new meeting is held in the user's room, matched by meeting number.
        assertEquals(room.getString("meetingNumber"), app.data.table("meetings").get(0).getString("meetingNumber"));

        // A fresh main screen loads the meeting list again. The expected row is built in the "name
        // time;" form that rows() writes, with the processing label as the time text.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        String going = room.getString("name") + " " + again.getString(R.string.vcs_processing) + ";";
        YyrTestServer.await(() -> rows(again).contains(going));
        assertTrue(rows(again), rows(again).contains(going));
    }

    @Test
    public void withoutBannersTheTabListsTheUsersRoom() throws Exception {
        AppServer app = SharedTestServer.app();
        // The seed's home config loses its banner list, so the tab is loaded with no banners at
        // all.
        app.seed("shell").getJSONObject("homeConfig").remove("bannerList");
        JSONObject me = TestUsers.login(app, "13800000074", "钱医生");
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        YyrTestServer.await(() -> app.data.first("shellRooms", r -> me.getString("userId").equals(r.getString("userId"))) != null);
        JSONObject room = app.data.first("shellRooms", r -> me.getString("userId").equals(r.getString("userId")));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_meeting)).getRefreshableView();
        // The room's info text is expected to start with the meeting number followed by "(", after
        // the room name and the space that the loop adds.
        String listed = room.getString("name") + " " + room.getString("meetingNumber") + "(";
        StringBuilder rooms = new StringBuilder();
        YyrTestServer.await(() -> {
            // The builder is cleared on every poll, so the failure message shows only the last
            // pass over the list.
            rooms.setLength(0);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView name = row.findViewById(com.bellalia.mvpbase.R.id.tv_name);
                TextView info = row.findViewById(R.id.tv_info);
                if (name != null && info != null) rooms.append(name.getText()).append(' ').append(info.getText()).append(';');
            }
            return rooms.toString().contains(listed);
        });
        assertTrue(rooms.toString(), rooms.toString().contains(listed));
    }

    @Test
    public void historyListsTheMeetingsTheUserHeldFromTheServer() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000072", "王医生");
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        // two meetings the user held (as its booking and meeting screens make them); the first has ended
        String ended = OtherDevice.post(me, "meeting/v3/info/create", "{\"name\":\"病例讨论\"}").getJSONObject("data").getString("id");
        OtherDevice.post(me, "meeting/v2/info/end/" + ended, "{}");
        OtherDevice.post(me, "meeting/v3/info/create", "{\"name\":\"科室例会\"}");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_history).performClick();
        // The history screen may start only after a request has been answered, so the started
        // intent is polled for.
        YyrTestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        LightWebActivity web = Robolectric.buildActivity(LightWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String page;
        // The page is fetched over the network from the URL the WebView was last told to load, so
        // the test reads the HTML the server made.
        try (InputStream in = new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // (?s) lets . span lines. [^p]* allows any text without the letter p between the name's
        // <br> and the status, which keeps each status inside its own meeting's paragraph.
        assertTrue(page, page.matches("(?s).*<p>病例讨论<br>[^p]*已结束</p>.*") && page.matches("(?s).*<p>科室例会<br>[^p]*未开始</p>.*"));
        // the page's bar shows only its controls, no placeholder words
        assertEquals("", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void scanOpensTheScannerUnderItsTitleBarAndBackClosesIt() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800000073", "赵医生");
        // With the camera already granted, the scan button starts the scanner straight away, so
        // getNextStartedActivity finds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_scan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScannerUI.class.getName(), open.getComponent().getClassName());
        QRCodeScannerUI scan = Robolectric.buildActivity(QRCodeScannerUI.class, open).setup().get();
        TextView title = scan.findViewById(R.id.yyl_title);
        View back = scan.findViewById(R.id.back_step_btn);
        assertEquals("扫一扫", title.getText().toString());
        int[] at = new int[2];
        // The content frame's top in the window must be at or below the back button's bottom, with
        // a laid-out button. This checks that the scanner content sits under the title bar and is
        // not covered by it.
        scan.findViewById(R.id.content_frame).getLocationInWindow(at);
        assertTrue(back.getHeight() > 0 && at[1] >= back.getBottom());
        back.performClick();
        assertTrue(scan.isFinishing());
    }
}
