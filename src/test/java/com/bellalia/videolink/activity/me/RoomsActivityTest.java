/*
 * Tests the rooms screen against a local test server that answers set request paths with fixed
 * JSON. Before each test, setUp starts a fresh server and stores a logged-in user, and tearDown
 * stops it. The test answers the number and list endpoints and waits until the list holds two
 * headings and two rooms. It then reads rows by position and clicks them to check which screen
 * each room starts and what it carries.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My rooms, opened from the "me" tab: the default room under the cloud-room heading, the others under the
 * device-room heading; a time room opens its duration account (after its pool and arrears are fetched), a
 * cube room its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsActivityTest {
    /**
     * A new server per test, stopped in tearDown so the next test starts with no leftover answers.
     */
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

    /**
     * Measures and lays the list out at an exact 1080x1920 before looking a row up, because an
     * unlaid RecyclerView has no view holders and findViewHolderForAdapterPosition would return
     * null; redoing it on each call also picks up rows added since the last layout.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void roomsAreGroupedAndOpenTheirAccounts() {
        // The user's own number, 100200300, is the time room in the list below, so that room goes
        // under the cloud heading at position 1.
        server.answer("/meeting/number/getUserMeetingNumber/1001", "{\"meetingNumber\":\"100200300\"}");
        // The server lists the cube room first, but the screen shows cloud heading 0, time room 1,
        // device heading 2 and cube room 3, so display order is not server order.
        server.answer("/meeting/number/v2/getMeetingNumberList/1001/all", "["
                + "{\"meetingNumber\":\"400500600\",\"name\":\"设备会议室\",\"volumeType\":\"cube\"},"
                + "{\"meetingNumber\":\"100200300\",\"name\":\"我的云会议室\",\"volumeType\":\"time\"}]");
        // An empty detail object is still enough for a DurationPoolInfo extra to be built.
        server.answer("/duration-account/account/duration/getDetail/1/1/1001", "{}");
        // Plain body 42 becomes the arrearsTime extra checked below.
        server.answer("/duration-account/account/duration/arrearsTime/100200300", "42");
        RoomsActivity rooms = Robolectric.buildActivity(RoomsActivity.class).setup().get();
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        // 4 items: two headings plus two rooms, ready only after both requests return.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(rooms.getString(R.string.vcs_cloud_room), ((TextView) row(list, 0).itemView).getText().toString());
        assertEquals("我的云会议室", ((TextView) row(list, 1).itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());
        assertEquals(rooms.getString(R.string.vcs_smart_device_room), ((TextView) row(list, 2).itemView).getText().toString());

        // The cube room starts its page straight from the click, so no wait is needed here.
        row(list, 3).itemView.performClick();
        Intent cube = shadowOf(rooms).getNextStartedActivity();
        assertEquals(CubeRoomActivity.class.getName(), cube.getComponent().getClassName());
        assertEquals("400500600", ((MeetingRoomInfo) cube.getSerializableExtra("roomInfo")).meetingNumber);

        row(list, 1).itemView.performClick();
        // The time room starts its account only after two more requests answer, so the test waits
        // for the start.
        YyrTestServer.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        Intent account = shadowOf(rooms).getNextStartedActivity();
        assertEquals(PersonalAccountActivity.class.getName(), account.getComponent().getClassName());
        // The default of 0 means a match on 42 proves the extra was set from the arrears answer.
        assertEquals(42, account.getIntExtra("arrearsTime", 0));
        assertTrue(account.getSerializableExtra("durationPoolInfo") instanceof DurationPoolInfo);
    }
}
