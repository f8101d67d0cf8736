/*
 * Walks one admin flow end to end against the AppServer from SharedTestServer, whose in-memory
 * tables (orgs, rooms, shellDurations) are read directly to check what the screens sent. A
 * logged-in user first creates an organisation, whose stored id becomes the companyId every later
 * screen receives. The test then moves from the managed room list to the create screen, back to
 * the list when it reloads, into the room's details for a rename, and on to the time allocation
 * screen. Each next screen is built from the intent the previous one recorded with shadowOf, so
 * the steps must run in this order.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.yiyaorenim.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * On the server stand-in: a company's admin adds a meeting room with a free number, finds it in the
 * managed room list, renames it on its details screen and gives it time from the company's pool.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyMeetingRoomsTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    @Test
    public void aRoomIsAdded_listed_renamed_andGivenTime() {
        TestUsers.login(app, "13800000001", "张三");
        // The organisation comes first because the room list and allocation screens need a company
        // id that exists in the orgs table.
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(R.id.tv_create_org).performClick();
        FakeCloudServer.idleUntil(() -> !app.data.table("orgs").isEmpty());
        String companyId = app.data.table("orgs").get(0).getString("id");

        Application application = RuntimeEnvironment.getApplication();
        // Type 0 is the variant whose add button is tapped below; the list test with type 1
        // expects that button hidden.
        YiyaorenIMapiPaths.ManagerMeetingRoomListActivity.create().setType(0).setCompanyId(companyId).start(application);
        ManagerMeetingRoomListActivity rooms = Robolectric.buildActivity(ManagerMeetingRoomListActivity.class,
                shadowOf(application).getNextStartedActivity()).setup().get();
        // The pull-to-refresh wrapper holds the actual RecyclerView, which getRefreshableView
        // returns.
        RecyclerView list = ((PullToRefreshRecyclerView) rooms.findViewById(R.id.rv_list)).getRefreshableView();
        rooms.findViewById(R.id.iv_add).performClick();
        CreateCompanyMeetingRoomsActivity create = Robolectric.buildActivity(CreateCompanyMeetingRoomsActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        RecyclerView numbers = create.findViewById(R.id.rv_num);
        // Six entries in rv_num show the number choices have loaded, so the commit below has a
        // number to submit.
        FakeCloudServer.idleUntil(() -> numbers.getAdapter().getItemCount() == 6);
        // Committing with an empty name must be refused with a toast before any room is stored.
        create.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入会议室名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("一号");
        create.findViewById(R.id.tv_commit).performClick();
        FakeCloudServer.idleUntil(create::isFinishing);
        // Reading the server's row rather than the screen checks what the create request actually
        // carried.
        JSONObject room = app.data.byField("rooms", "roomName", "一号");
        assertEquals("800000001", room.getString("roomNumber"));

        // the list reloads on the room event and opens the room
        FakeCloudServer.idleUntil(() -> list.getAdapter().getItemCount() >= 1);
        // Layout gives the rows view holders; without it findViewHolderForAdapterPosition returns
        // null.
        CloudDiskMainActivityTest.layout(list);
        assertEquals("一号", CloudDiskMainActivityTest.text(list, 0, R.id.tv_name));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(rooms).getNextStartedActivity();
        CompanyMeetingRoomsDetailsActivity activity = Robolectric.buildActivity(CompanyMeetingRoomsDetailsActivity.class, details).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        FakeCloudServer.idleUntil(() -> "一号".contentEquals(name.getText()));
        // The details screen groups the nine digits in threes: 800000001 is shown as 800 000 001.
        assertEquals("800 000 001", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Tapping the name opens an input dialog; its confirm button sends the new name, and the
        // label changes once the answer comes back.
        name.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("大会议室");
        dialog.findViewById(R.id.btn_confirm).performClick();
        FakeCloudServer.idleUntil(() -> "大会议室".contentEquals(name.getText()));
        // room is the row object fetched before the rename, so this assertion expects the server
        // to update that same row.
        assertEquals("大会议室", room.getString("roomName"));

        // 10 minutes from the company's 600
        AllocationCompanyTimeActivity.Companion.openActivity(activity, companyId, room.getString("roomNumber"));
        AllocationCompanyTimeActivity allot = Robolectric.buildActivity(AllocationCompanyTimeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView pool = allot.findViewById(R.id.tv_company_time);
        // The pool label showing 600 minutes means the company balance has loaded before any time
        // is entered.
        FakeCloudServer.idleUntil(() -> "企业总时长：600分钟".contentEquals(pool.getText()));
        ((EditText) allot.findViewById(R.id.et_time)).setText("10");
        allot.findViewById(R.id.tv_commit).performClick();
        FakeCloudServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_success) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString().endsWith("分配10分钟"));
        // Balances are kept in seconds: the company account (type "2", keyed by company id) drops
        // from 600 to 590 minutes, 590 × 60 = 35400, and the room account (type "3", keyed by room
        // number) holds 10 × 60 = 600.
        assertEquals(590 * 60, CircleRoomsAccess.seconds(app, "2", companyId));
        assertEquals(10 * 60, CircleRoomsAccess.seconds(app, "3", room.getString("roomNumber")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_name).getVisibility());
    }

    /** The time of an account as the server keeps it. */
    static final class CircleRoomsAccess {
        /**
         * Returns the time field of the first shellDurations row whose accountType and accountId
         * both match; callers compare it with minutes times 60.
         */
        static int seconds(AppServer app, String type, String id) {
            return app.data.first("shellDurations", r -> type.equals(r.getString("accountType")) && id.equals(r.getString("accountId"))).getIntValue("time");
        }
    }
}
