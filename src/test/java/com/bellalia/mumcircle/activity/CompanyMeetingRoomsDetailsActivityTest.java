/*
 * Checks how the company room details screen reflects a room's pay mode, driving it against a
 * local FakeCloudServer whose routes answer the member list, duration and update calls. Each test
 * sets the room route itself and then opens the screen through the generated router path, so the
 * intent matches what the app sends. A test can later swap the room answer and pause and resume
 * the activity to make it load again. An EventBus listener is registered for the whole test, so
 * any EventRefreshCompanyRoomList posted during it is collected into events.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.yiyaorenim.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay-mode rules of a company room's details screen, opened by room number
 * (company rooms have no pay switch; a paid room shows its monthly limit and members, an
 * unpaid one hides them).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyMeetingRoomsDetailsActivityTest {
    private FakeCloudServer server;
    /**
     * Filled by Listener; JUnit builds a new test instance for each test method, so it starts
     * empty in every test.
     */
    private final List<Object> events = new ArrayList<>();

    public class Listener {
        @Subscribe
        public void onEvent(EventRefreshCompanyRoomList event) {
            events.add(event);
        }
    }

    private final Listener listener = new Listener();

    /**
     * Builds the room JSON with a fixed id, room number 123456789 and one user and one department;
     * monthUseMinute is spliced in without quotes, so "100" becomes the JSON number 100. For
     * example room(name, 1, 0, "100") yields type 1, wayPay 0 and a 100-minute monthly limit.
     */
    private static String room(String name, int type, int wayPay, String monthUseMinute) {
        return "{\"id\":\"r1\",\"roomNumber\":\"123456789\",\"roomName\":\"" + name + "\",\"type\":" + type
                + ",\"passWord\":\"1234\",\"volumeType\":\"time\",\"companyId\":\"c1\",\"wayPay\":" + wayPay
                + ",\"monthUseMinute\":" + monthUseMinute + ",\"userIds\":[\"u1\"],\"deptIds\":[\"d1\"]}";
    }

    @Before
    public void setUp() throws Exception {
        // The room route is left out here; each test registers it before open, so the first fetch
        // sees the variant that test wants. getDetail answers a time of 600.
        server = new FakeCloudServer().start()
                .ok("esy-equipment-manage/room/get/user/list", "[{\"id\":\"u1\",\"userId\":\"u1\",\"name\":\"张三\"},"
                        + "{\"id\":\"d1\",\"userId\":\"\",\"name\":\"研发部\"}]")
                .ok("duration-account/account/duration/limitTime/", "{}")
                .ok("duration-account/account/duration/getDetail/", "{\"time\":600}")
                .ok("esy-equipment-manage/room/update", "true");
        // Registered before any activity starts, so no event posted during creation or the first
        // load is missed; tearDown unregisters it, otherwise the default bus would keep this
        // instance and deliver later tests' events to it.
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        server.stop();
    }

    /**
     * Kept so a test can drive lifecycle steps such as pause and resume on the same activity after
     * open returns.
     */
    private ActivityController<CompanyMeetingRoomsDetailsActivity> controller;

    private CompanyMeetingRoomsDetailsActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Launching through the router and reading the recorded intent makes the test depend on
        // the extras the router puts in, not on a hand-built intent.
        YiyaorenIMapiPaths.CompanyMeetingRoomsDetailsActivity.create().setRoomNum("123456789").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanyMeetingRoomsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CompanyMeetingRoomsDetailsActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aPaidRoomShowsItsLimitAndMembers_anUnpaidOneHidesThem() {
        // Here wayPay 0 is the paid case: the switch must be shown and checked, and the limit and
        // member list visible.
        server.ok("esy-equipment-manage/room/get/123456789", room("三号", 1, 0, "100"));
        CompanyMeetingRoomsDetailsActivity activity = open();
        Switch pay = activity.findViewById(R.id.sw_pay);
        // The name label changes only after the room answer is applied, so waiting on it keeps the
        // switch checks from running against the layout's initial state.
        FakeCloudServer.idleUntil(() -> "三号".contentEquals(((TextView) activity.findViewById(R.id.tv_name)).getText()));
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertTrue(pay.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_limit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_user).getVisibility());

        // wayPay 1 is the unpaid case; the route is replaced before the lifecycle step so the
        // reload receives it.
        server.ok("esy-equipment-manage/room/get/123456789", room("三号", 1, 1, "100"));
        controller.pause().resume(); // back from the user or time screen: the room is fetched again
        // The same Switch instance found before the reload is polled, so the test expects the
        // screen to update its existing views.
        FakeCloudServer.idleUntil(() -> !pay.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_limit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_user).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_user).getVisibility());
    }
}
