package com.bellalia.videolink.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivityTest;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.contact.NewContactActivityTest;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.AppServer;

/**
 * On the server stand-in: the booking window's room choice (opened by its intent, as a booking screen would) lists
 * the rooms the server says the user may use: the company's room with time first, chosen; the user's own room, with
 * no prepaid time, below as not usable. OK hands the chosen room back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseRoomActivityTest {
    @Test
    public void usableRoomsComeFirstAndTheChosenOneIsReturned() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000101", "张三");
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        YyrTestServer.await(() -> !app.data.table("orgs").isEmpty());
        String companyId = app.data.table("orgs").get(0).getString("id");
        // a company room (the circle part's screen adds it) that was given 10 minutes of the company's time
        JSONObject room = JSONObject.parseObject("{\"roomNumber\":\"800000001\",\"roomName\":\"一号\",\"type\":0,"
                + "\"volumeType\":\"time\",\"wayPay\":0}");
        room.put("id", String.valueOf(app.data.id()));
        room.put("companyId", companyId);
        room.put("userIds", new JSONArray());
        app.data.table("rooms").add(room);
        app.data.table("shellDurations").add(JSONObject.parseObject("{\"accountType\":\"3\",\"accountId\":\"800000001\",\"time\":600}"));

        MeetingRoomInfo own = new MeetingRoomInfo();
        own.meetingNumber = String.format("8%08d", me.getIntValue("userId"));
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), ChooseRoomActivity.class).putExtra("roomInfo", own)
                .putExtra("startTime", System.currentTimeMillis() + 3600_000L).putExtra("minuteLength", 30);
        ChooseRoomActivity choose = Robolectric.buildActivity(ChooseRoomActivity.class, booking).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_room);
        // the company's room, the heading, the user's own room
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("一号", ((TextView) NewContactActivityTest.row(list, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(choose.getString(R.string.vcs_has_been_overdue_bills),
                ((TextView) NewContactActivityTest.row(list, 2).itemView.findViewById(R.id.tv_state)).getText().toString());

        choose.findViewById(R.id.tv_ok).performClick();
        ShadowActivity shadow = shadowOf(choose);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("800000001", ((MeetingRoomInfoV2) shadow.getResultIntent().getSerializableExtra("roomInfo")).meetingNumber);
    }
}
