/*
 * Checks the managed room list's row texts and navigation with a local FakeCloudServer that
 * answers the paged room query with four rooms, one per display rule. The test opens the list
 * through the router with type 1 and company c1, waits for the rows, and forces a layout large
 * enough for all four view holders. It then checks the request the list sent, the hidden add
 * button, each row's description, and the intent started by tapping a row.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.yiyaorenim.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The managed room list, opened from the hardware box list (type 1), and the rules its rows
 * show: volume rooms expire when the server time is past the expiry, -1 volume is unlimited, a
 * negative time volume is in arrears.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerMeetingRoomListActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        // Row 0 is a cube room with serverTime 2000 past expireTime 1000, so expired. Row 1 has
        // cubeVolume -1, and a serverTime equal to expireTime is not past it, so it is unlimited
        // and not expired. Row 2 has timeVolume -5, so in arrears. Row 3 has timeVolume 0, a plain
        // time room, so zero does not count as arrears.
        server = new FakeCloudServer().start().ok("esy-equipment-manage/room/get/page", "{\"pageIndex\":0,\"pageData\":["
                + "{\"id\":\"1\",\"roomNumber\":\"123456789\",\"roomName\":\"一号\",\"type\":0,\"volumeType\":\"cube\",\"cubeVolume\":5,\"serverTime\":2000,\"expireTime\":1000},"
                + "{\"id\":\"2\",\"roomNumber\":\"223456789\",\"roomName\":\"二号\",\"type\":0,\"volumeType\":\"cube\",\"cubeVolume\":-1,\"serverTime\":1000,\"expireTime\":1000},"
                + "{\"id\":\"3\",\"roomNumber\":\"323456789\",\"roomName\":\"三号\",\"type\":1,\"volumeType\":\"time\",\"timeVolume\":-5},"
                + "{\"id\":\"4\",\"roomNumber\":\"423456789\",\"roomName\":\"四号\",\"type\":1,\"volumeType\":\"time\",\"timeVolume\":0}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A row has a view holder only after layout, so a missing one is reported with its position
     * instead of failing later on a null.
     */
    private static String text(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCompanyRoomsWithTheirState_andOpensARoom() {
        Application app = RuntimeEnvironment.getApplication();
        YiyaorenIMapiPaths.ManagerMeetingRoomListActivity.create().setType(1).setCompanyId("c1").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ManagerMeetingRoomListActivity activity = Robolectric.buildActivity(ManagerMeetingRoomListActivity.class, intent).setup().get();
        RecyclerView rv = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv_list)).getRefreshableView();
        FakeCloudServer.idleUntil(() -> rv.getAdapter().getItemCount() >= 4);
        // A fixed 1080 by 4000 pixel layout leaves room to bind all four rows; with no layout, no
        // view holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);

        // The recorded request body must carry the company id and a type field.
        String sent = server.request("esy-equipment-manage/room/get/page");
        assertTrue(sent, sent.contains("c1") && sent.contains("type"));
        // With type 1 the list opens without the add button.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add).getVisibility());

        assertEquals("一号", text(rv, 0, R.id.tv_name));
        assertEquals("会议号：123456789", text(rv, 0, R.id.tv_num));
        assertEquals("方数会议室（5方）已过期", text(rv, 0, R.id.tv_desc));
        assertEquals("方数会议室（不限方数）", text(rv, 1, R.id.tv_desc));
        assertEquals("已欠费", text(rv, 2, R.id.tv_desc));
        assertEquals("时长会议室", text(rv, 3, R.id.tv_desc));

        // Row 2 is the room in arrears; the details screen must receive its number as the roomNum
        // extra.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyMeetingRoomsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("323456789", details.getStringExtra("roomNum"));
    }
}
