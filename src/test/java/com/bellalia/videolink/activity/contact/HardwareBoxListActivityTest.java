/*
 * Two Robolectric tests drive HardwareBoxListActivity against the AppServer from
 * SharedTestServer.app(), seeding its in-memory tables and reading them back. Each test logs a
 * user in and creates a company through CreateOrgActivity, so the server holds an "orgs" row. It
 * then puts rooms straight into the "rooms" table with the private room helper and opens the list,
 * either with a companyId extra or from the friends tab without one. Screen work answers
 * asynchronously, so each assertion is preceded by YyrTestServer.await. Started activities are
 * taken from the Robolectric shadow in the order they were started.
 */
package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mumcircle.activity.AllocationCompanyTimeActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivityTest;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;
import com.bellalia.yiyaoren.videomeeting.ui.OrderVideoLinkActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * On the server stand-in: the hardware (company meeting room) list of a company, opened as the address book's company
 * row opens it. Its admin sees the rooms, switches a room its users pay for to the company, opens a room's booking
 * with the room the server gives for its number, and the managed list; the room's time allocation shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareBoxListActivityTest {
    @Test
    public void roomsAreListed_payModeIsSwitched_andARoomOpensItsBooking() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000091", "张三");
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        // The create click sends a request that is answered asynchronously, so the org row is
        // awaited before its id is read.
        YyrTestServer.await(() -> !app.data.table("orgs").isEmpty());
        String companyId = app.data.table("orgs").get(0).getString("id");
        // two rooms as the company's room screen adds them (the circle part's job): one paid by the company, one by its users
        room(app, companyId, "800000001", "一号", 0);
        JSONObject two = room(app, companyId, "800000002", "二号", 1);

        // Built with setClassName and a string, so the component is named exactly as a caller
        // outside this package would name it, with only the companyId extra.
        Intent fromAddressBook = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bellalia.videolink.activity.contact.HardwareBoxListActivity").putExtra("companyId", companyId);
        // setup() runs create, start and resume, which is where the screen sends its room request;
        // the rows appear later.
        HardwareBoxListActivity boxes = Robolectric.buildActivity(HardwareBoxListActivity.class, fromAddressBook).setup().get();
        // The pull-to-refresh widget wraps a RecyclerView, and the adapter lives on that inner
        // view.
        RecyclerView list = ((PullToRefreshRecyclerView) boxes.findViewById(R.id.rv_list)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        View manage = boxes.findViewById(R.id.rg_manage);
        YyrTestServer.await(() -> manage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, manage.getVisibility());
        // The shared row helper lays the list out at 1080 by 1920, because a RecyclerView has no
        // view holders until it is laid out.
        RecyclerView.ViewHolder second = NewContactActivityTest.row(list, 1);
        assertEquals("二号", ((TextView) second.itemView.findViewById(R.id.tv_box_name)).getText().toString());

        // the users' room: the company takes its pay over, then its details open
        second.itemView.findViewById(R.id.tv_reservation).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        // Both conditions are needed: the first button of the dialog confirms the switch, the
        // server sets wayPay from 1 to 0, and only then does the details screen start.
        YyrTestServer.await(() -> two.getIntValue("wayPay") == 0 && shadowOf(boxes).peekNextStartedActivity() != null);
        assertEquals(0, two.getIntValue("wayPay"));
        assertEquals("800000002", shadowOf(boxes).getNextStartedActivity().getStringExtra("roomNum"));

        // the company's room: its booking opens with the room of its number
        NewContactActivityTest.row(list, 0).itemView.findViewById(R.id.tv_reservation).performClick();
        YyrTestServer.await(() -> shadowOf(boxes).peekNextStartedActivity() != null);
        Intent booking = shadowOf(boxes).getNextStartedActivity();
        assertEquals(OrderVideoLinkActivity.class.getName(), booking.getComponent().getClassName());
        // The booking carries a serialized MeetingRoomInfo whose meetingNumber and name come from
        // the room row's roomNumber and roomName.
        MeetingRoomInfo room = (MeetingRoomInfo) booking.getSerializableExtra("room");
        assertEquals("800000001", room.meetingNumber);
        assertEquals("一号", room.name);

        // the managed list has them too
        boxes.findViewById(R.id.rb_box_manage).performClick();
        // The adapter is checked for null before counting, because it may not be set yet when the
        // managed-list click returns.
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // giving the room time: the screen names the room
        AllocationCompanyTimeActivity.Companion.openActivity(boxes, companyId, "800000001");
        // openActivity was called with boxes as its context, so the intent it started is read from
        // boxes' shadow and used to build the allocation screen.
        AllocationCompanyTimeActivity allot = Robolectric.buildActivity(AllocationCompanyTimeActivity.class,
                shadowOf(boxes).getNextStartedActivity()).setup().get();
        TextView name = allot.findViewById(com.bellalia.yiyaorenim.R.id.tv_name);
        // contentEquals compares the String with the CharSequence from getText without converting
        // it first.
        YyrTestServer.await(() -> "一号".contentEquals(name.getText()));
        assertEquals("一号", name.getText().toString());
    }

    /**
     * Here the list is reached from the friends tab with no companyId. It must show only the rooms
     * of companies the user belongs to.
     */
    @Test
    public void theFriendsTabsHardwareListsTheRoomsOfTheUsersCompanies() throws Exception {
        AppServer app = SharedTestServer.app();
        TestUsers.login(app, "13800000092", "李四");
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("晨光医疗");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        // The org is picked by name rather than by position, so other rows in the "orgs" table do
        // not change which id is used.
        YyrTestServer.await(() -> app.data.first("orgs", o -> "晨光医疗".equals(o.getString("name"))) != null);
        String companyId = app.data.first("orgs", o -> "晨光医疗".equals(o.getString("name"))).getString("id");
        room(app, companyId, "800000011", "东厅", 0);
        room(app, companyId, "800000012", "西厅", 1);
        room(app, "another company", "800000013", "别家", 0);

        MainActivity main = NewContactActivityTest.contactTab();
        main.findViewById(R.id.tv_hardware).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // With no companyId extra the screen has to work out the user's companies itself.
        assertNull(open.getStringExtra("companyId"));
        HardwareBoxListActivity boxes = Robolectric.buildActivity(HardwareBoxListActivity.class, open).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) boxes.findViewById(R.id.rv_list)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, boxes.adapter.getData().size());
        // The rows keep the order in which the rooms were added: 东厅 before 西厅.
        assertEquals("东厅", boxes.adapter.getData().get(0).getRoomName());
        assertEquals("西厅", boxes.adapter.getData().get(1).getRoomName());
    }

    /**
     * Builds a room row for a given company with its number, name and wayPay (0 or 1 in these
     * tests), adds it to the "rooms" table and returns that same object. The other fields are
     * fixed.
     */
    private static JSONObject room(AppServer app, String companyId, String number, String name, int wayPay) {
        // new JSONObject(true) makes fastjson keep the keys in insertion order.
        JSONObject room = new JSONObject(true);
        // The id comes from the server's own id sequence, stored as a string.
        room.put("id", String.valueOf(app.data.id()));
        room.put("roomNumber", number);
        room.put("roomName", name);
        room.put("companyId", companyId);
        room.put("type", 0);
        room.put("volumeType", "time");
        room.put("wayPay", wayPay);
        room.put("userIds", new JSONArray());
        room.put("deptIds", new JSONArray());
        app.data.table("rooms").add(room);
        return room;
    }
}
