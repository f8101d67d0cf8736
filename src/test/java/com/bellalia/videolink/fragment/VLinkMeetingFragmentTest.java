package com.bellalia.videolink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.meeting.MeetingRoomDetailActivity;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The meeting tab on the server stand-in: the user's personal room is made and activated when the tab first asks
 * for the user's rooms; it holds no prepaid time, so a quick start is refused until time is on it; a quick start
 * then opens a meeting in the room, and the tab lists it as going.
 */
@RunWith(RobolectricTestRunner.class)
public class VLinkMeetingFragmentTest {
    /** The text of the meeting rows that the tab's list shows (names and times). */
    private static String rows(MainActivity main) {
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
        YyrTestServer.await(() -> app.data.first("shellRooms", r -> r.getIntValue("activation") == 1) != null);
        JSONObject room = app.data.first("shellRooms", r -> me.getString("userId").equals(r.getString("userId")));
        assertEquals(1, room.getIntValue("activation"));

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomDetailActivity.class)
                .putExtra("classId", JSON.parseObject(room.toJSONString(), MeetingRoomInfo.class));
        MeetingRoomDetailActivity unpaid = Robolectric.buildActivity(MeetingRoomDetailActivity.class, detail).setup().get();
        unpaid.findViewById(R.id.btn_start).performClick();
        assertEquals("预存时长已经为0，请去续存时长", ShadowToast.getTextOfLatestToast());

        room.put("timeVolume", 3600); // paid, as only a test may set it
        MeetingRoomDetailActivity paid = Robolectric.buildActivity(MeetingRoomDetailActivity.class, detail).setup().get();
        YyrTestServer.await(() -> ((TextView) paid.findViewById(R.id.tv_time_left)).getText().toString().contains("60"));
        paid.findViewById(R.id.btn_start).performClick();
        YyrTestServer.await(() -> !app.data.table("meetings").isEmpty());
        assertEquals(room.getString("meetingNumber"), app.data.table("meetings").get(0).getString("meetingNumber"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        String going = room.getString("name") + " " + again.getString(R.string.vcs_processing) + ";";
        YyrTestServer.await(() -> rows(again).contains(going));
        assertTrue(rows(again), rows(again).contains(going));
    }
}
