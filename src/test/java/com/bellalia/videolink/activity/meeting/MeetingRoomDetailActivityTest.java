/*
 * Checks the meeting room detail screen's order button against rooms built in memory. A
 * time-billed room with no time left, and a room whose expiry has passed, each show a toast and
 * start nothing. An unexpired room starts the booking screen with the same room. Each case opens
 * the screen through open(), which hands over a room from room().
 */
package com.bellalia.videolink.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A room opened from the meeting tab: booking goes on only while the room has time left or is not
 * expired; otherwise the room's own message shows and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomDetailActivityTest {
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
     * setup() takes the screen through create, start and resume, and idling the main looper then
     * runs the work it posted, so the order button is ready before the caller clicks it.
     */
    private static MeetingRoomDetailActivity open(MeetingRoomInfo room) {
        Intent fromMeetingTab = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomDetailActivity.class)
                .putExtra("classId", room);
        MeetingRoomDetailActivity detail = Robolectric.buildActivity(MeetingRoomDetailActivity.class, fromMeetingTab)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /**
     * Only the billing type, prepaid time and expiry vary. Number, name and cube volume of 10 are
     * the same in every room, and the booking test's check on 800100200 relies on that.
     */
    private static MeetingRoomInfo room(String volumeType, long timeVolume, long expireTime) {
        MeetingRoomInfo room = new MeetingRoomInfo();
        room.meetingNumber = "800100200";
        room.name = "会议室A";
        room.volumeType = volumeType;
        room.timeVolume = timeVolume;
        room.cubeVolume = 10;
        room.expireTime = expireTime;
        return room;
    }

    @Test
    public void bookingIsRefusedWithoutTimeOrAfterExpiry() {
        MeetingRoomDetailActivity timeRoom = open(room("time", 0, 0));
        timeRoom.findViewById(R.id.btn_order).performClick();
        assertEquals("预存时长已经为0，请去续存时长", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(timeRoom).getNextStartedActivity());

        // A cube room that expired 60,000 ms (one minute) ago; its time volume of 0 matches the
        // valid room below, so only the expiry tells the two apart.
        MeetingRoomDetailActivity expired = open(room("cube", 0, System.currentTimeMillis() - 60_000));
        expired.findViewById(R.id.btn_order).performClick();
        assertEquals("会议室已过期，请去升级", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(expired).getNextStartedActivity());
    }

    @Test
    public void aValidRoomOpensTheBooking() {
        // Expiry is one day (86,400,000 ms) ahead with no prepaid time, and the order still goes
        // through, so a zero time volume does not hold back a cube room.
        MeetingRoomDetailActivity valid = open(room("cube", 0, System.currentTimeMillis() + 86_400_000L));
        valid.findViewById(R.id.btn_order).performClick();
        Intent order = shadowOf(valid).getNextStartedActivity();
        assertEquals(OrderVideoLinkActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("800100200", ((MeetingRoomInfo) order.getSerializableExtra("room")).meetingNumber);
    }
}
