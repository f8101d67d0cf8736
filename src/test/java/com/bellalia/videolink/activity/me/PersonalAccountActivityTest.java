package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A time room's duration account, opened from my rooms with the room, its pool and arrears: the room's
 * consumer records are asked for (first page) and listed under the account header.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAccountActivityTest {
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
    public void recordsOfTheRoomAreListed() {
        server.answer("/duration-account/account/duration/getDetail/1/1/1001", "{}");
        server.answer("/meeting/number/v2/getMeetingNumberInfo/100200300/time",
                "{\"meetingNumber\":\"100200300\",\"name\":\"我的云会议室\",\"volumeType\":\"time\",\"type\":\"time\"}");
        server.answer("/duration-account/account/duration/arrearsTime/100200300", "0");
        server.answer("/duration-account/account/duration/consumerRecord", "{\"records\":["
                + "{\"direction\":1,\"time\":60,\"remark\":\"充值\",\"updateTime\":\"2026-12-01 10:00\"},"
                + "{\"direction\":2,\"time\":30,\"remark\":\"会议\",\"updateTime\":\"2026-12-02 10:00\"}]}");
        MeetingRoomInfoV2 room = new MeetingRoomInfoV2();
        room.meetingNumber = "100200300";
        room.name = "我的云会议室";
        room.type = "time";
        room.volumeType = "time";
        Intent fromRooms = new Intent(RuntimeEnvironment.getApplication(), PersonalAccountActivity.class)
                .putExtra("roomInfo", room).putExtra("durationPoolInfo", new DurationPoolInfo()).putExtra("arrearsTime", 0);
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class, fromRooms).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) account.findViewById(R.id.rv_list)).getRefreshableView();
        // the account header, then one row a record
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        String asked = server.request("/duration-account/account/duration/consumerRecord");
        assertTrue(asked, asked.contains("\"accountId\":\"100200300\"") && asked.contains("\"accountType\":3")
                && asked.contains("\"pageIndex\":1"));
    }
}
