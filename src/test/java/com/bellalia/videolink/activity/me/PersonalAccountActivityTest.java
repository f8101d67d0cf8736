/*
 * Covers the room duration account screen three times: twice with a per-test server whose answers
 * are set per path, once with the shared app server. Each start passes the room, an empty duration
 * pool and zero arrears as extras. The screen asks the server for the room's records and lists
 * them under one header row. The first test checks the list and the first-page request. The second
 * drives a pull-up whose first try fails and checks that the retry asks for the same page. The
 * third reaches the screen from the rooms list and unbinds a bound box.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.activity.contact.NewContactActivityTest;
import com.bellalia.videolink.adapter.RoomsAdapterV2;

import java.util.List;
import java.util.function.IntSupplier;

import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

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
        // Replies for the calls the screen makes besides the record list, so each of them gets an
        // answer.
        server.answer("/duration-account/account/duration/getDetail/1/1/1001", "{}");
        server.answer("/meeting/number/v2/getMeetingNumberInfo/100200300/time",
                "{\"meetingNumber\":\"100200300\",\"name\":\"我的云会议室\",\"volumeType\":\"time\",\"type\":\"time\"}");
        server.answer("/duration-account/account/duration/arrearsTime/100200300", "0");
        // Two records, one in each direction, so the list holds the header plus two rows.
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
        // a company-paid time room's header: its name, pay and room time; the other rows' words and numbers are hidden
        View head = NewContactActivityTest.row(list, 0).itemView;
        for (int shown : new int[]{R.id.tv_name, R.id.tv_pay, R.id.tv_meeting_room_time}) assertTrue(head.findViewById(shown).isShown());
        for (int hidden : new int[]{R.id.tv_bind, R.id.tv_time, R.id.tv_user_time, R.id.tv_unusable, R.id.tv_arrears_time, R.id.tv_empty}) {
            assertFalse(head.findViewById(hidden).isShown());
        }
        // The record request names the room by number, uses account type 3 and asks for the first
        // page.
        String asked = server.request("/duration-account/account/duration/consumerRecord");
        assertTrue(asked, asked.contains("\"accountId\":\"100200300\"") && asked.contains("\"accountType\":3")
                && asked.contains("\"pageIndex\":1"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        server.answer("/duration-account/account/duration/getDetail/1/1/1001", "{}");
        server.answer("/meeting/number/v2/getMeetingNumberInfo/100200300/time",
                "{\"meetingNumber\":\"100200300\",\"name\":\"我的云会议室\",\"volumeType\":\"time\",\"type\":\"time\"}");
        server.answer("/duration-account/account/duration/arrearsTime/100200300", "0");
        // One record per page, so after the first load the list holds the header and one row, 2
        // items.
        String page = "{\"records\":[{\"direction\":1,\"time\":60,\"remark\":\"充值\",\"updateTime\":\"2026-12-01 10:00\"}]}";
        server.answer("/duration-account/account/duration/consumerRecord", page);
        MeetingRoomInfoV2 room = new MeetingRoomInfoV2();
        room.meetingNumber = "100200300";
        room.type = "time";
        Intent fromRooms = new Intent(RuntimeEnvironment.getApplication(), PersonalAccountActivity.class)
                .putExtra("roomInfo", room).putExtra("durationPoolInfo", new DurationPoolInfo()).putExtra("arrearsTime", 0);
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class, fromRooms).setup().get();
        PullToRefreshRecyclerView records = account.findViewById(R.id.rv_list);
        List<String> asked = server.requests;
        // Counts record requests among all recorded requests: the first load makes it 1, and each
        // pull adds one.
        IntSupplier bills = () -> (int) asked.stream().filter(r -> r.startsWith("/duration-account/account/duration/consumerRecord")).count();
        // Waits for the first page to be listed and the refresh to end, so the first pull starts
        // from rest.
        YyrTestServer.await(() -> records.getRefreshableView().getAdapter().getItemCount() == 2 && !records.isRefreshing());
        // the next page fails once, then the user pulls up again
        server.answerRaw("/duration-account/account/duration/consumerRecord", "{\"resultCode\":0,\"resultMsg\":\"服务器繁忙\"}");
        // The loop value is the number of record requests expected after each pull: pull 2 meets
        // the failing answer, pull 3 meets the good page again.
        for (int pull = 2; pull <= 3; pull++) {
            long t = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            // The finger stays at x 50 and goes from y 400 up to 10, a long upward drag that pulls
            // the list's end to load more.
            float[] ys = {400, 350, 10, 10};
            // The four events share one down time and are spaced 20 ms apart.
            for (int i = 0; i < actions.length; i++) records.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
            // Copied into a final local so the lambda can read it.
            int sent = pull;
            // Waits for the count to reach the pull's number and for the refresh to end before the
            // answer changes or the next pull starts.
            YyrTestServer.await(() -> bills.getAsInt() == sent && !records.isRefreshing());
            // Restores the good page so the second pull can succeed.
            server.answer("/duration-account/account/duration/consumerRecord", page);
        }
        // reduce keeps the later element each time, so this is the last record request.
        String last = asked.stream().filter(r -> r.startsWith("/duration-account/account/duration/consumerRecord")).reduce((a, b) -> b).get();
        // The failed try did not move the page on, so the retry still asks for page 2, the one
        // after the first load.
        assertTrue(last, last.contains("\"pageIndex\":2"));
    }

    /**
     * On the server stand-in: a meeting box bound to one of the user's rooms (the box binds itself with its code) is
     * shown bound on the room's account, reached from the me tab's rooms list; unbinding it there frees it on the server.
     */
    @Test
    public void aBoundDeviceIsUnbound() throws Exception {
        AppServer app = SharedTestServer.app();
        // Sets the polling client's base address from the environment property before any screen
        // makes calls.
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        JSONObject me = TestUsers.login(app, "13800000097", "张医生");
        // A thirdparty room owned by this user with an equipment number, which is what the account
        // screen shows as bound.
        JSONObject box = JSONObject.parseObject("{\"meetingNumber\":\"900000001\",\"name\":\"会议室盒子\",\"type\":\"thirdparty\","
                + "\"volumeType\":\"time\",\"timeVolume\":0,\"expireTime\":0,\"activation\":1,\"wayPay\":1,\"eqNo\":\"BOX-01\","
                + "\"userId\":\"" + me.get("userId") + "\"}");
        // The same object stays in the server's rooms table, so the end of the test can read its
        // equipment number after the unbind.
        app.data.insert("shellRooms", "id", box);

        RoomsActivity rooms = Robolectric.buildActivity(RoomsActivity.class).setup().get();
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        // the user's own room and the box's room, each under its heading
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<MeetingRoomInfoV2> shown = ((RoomsAdapterV2) list.getAdapter()).getData();
        // The box is the last row, under its own heading.
        assertEquals("900000001", shown.get(3).meetingNumber);
        // the user's own room is paid by its person
        assertEquals(rooms.getString(R.string.vcs_personal_payment),
                ((TextView) NewContactActivityTest.row(list, 1).itemView.findViewById(R.id.tv_pay)).getText().toString());
        // Tapping the box's row starts its account screen; the started intent is replayed below to
        // build that screen.
        NewContactActivityTest.row(list, 3).itemView.performClick();
        YyrTestServer.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        RecyclerView head = ((PullToRefreshRecyclerView) account.findViewById(R.id.rv_list)).getRefreshableView();
        // Waits for the header row, which holds the bind control.
        YyrTestServer.await(() -> head.getAdapter().getItemCount() > 0);
        View bind = NewContactActivityTest.row(head, 0).itemView.findViewById(R.id.cl_bind);
        assertEquals(View.VISIBLE, bind.getVisibility());
        // The bind control opens a sheet whose unbind item leads to a confirmation dialog, and
        // btn1 confirms it.
        bind.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_unbind).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        // The account screen finishes once the unbind succeeded.
        YyrTestServer.await(account::isFinishing);
        assertTrue(account.isFinishing());
        // On the server the box's equipment number is gone, so the box is free again.
        assertNull(box.get("eqNo"));
    }
}
