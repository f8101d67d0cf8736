/*
 * Tests the cloud disk list screen and provides two helpers that the other disk tests use. layout
 * gives a view a fixed 1080 by 1920 measure and layout pass, and text reads a TextView from a row
 * that has been laid out. The test logs in, creates an organisation through its screen, opens the
 * list by its route, checks the four rows, then taps the organisation row and checks the intent
 * that it starts. After each test, closeOpened tears down the screens recorded by
 * CloudDiskFileActivityTest.open.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.mobileclouddisk.R;

import org.junit.After;
import org.junit.Before;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivityTest;
import android.widget.EditText;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The disk list, opened from the app grid's "cloud-disk" tile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CloudDiskMainActivityTest {
    /**
     * Shared server whose data tables the test reads to match the disk ids.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // as VideoLinkApplication.onCreate does
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    public static void layout(View view) {
        // EXACTLY specs force 1080 by 1920 whatever the view asks for, so a RecyclerView lays out
        // enough rows for the tests to find their holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The left and top are kept, e.g. a view at (0, 200) is laid out to (1080, 2120).
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + 1080, view.getTop() + 1920); // where its parent put it
    }

    public static String text(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A null holder means the position was not laid out or is out of range, and the message
        // names it.
        assertNotNull("row " + position, holder);
        // The cast fails if the id's view is not a TextView.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        CloudDiskFileActivityTest.closeOpened();
    }

    @Test
    public void listsRecentMineAndTheOrganisationDisk_andATapOpensTheDisk() {
        TestUsers.login(app, "13800000001", "张三");
        // the organisation made on its screen brings its disk
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("星辰医疗");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        // The list is opened only after the organisation is stored, so that its disk is among the
        // rows.
        FakeCloudServer.idleUntil(() -> !app.data.table("orgs").isEmpty());

        Application application = RuntimeEnvironment.getApplication();
        MobileCloudDiskapiPaths.ActivityCloudDiskMainActivity.create().start(application);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(CloudDiskMainActivity.class.getName(), intent.getComponent().getClassName());
        CloudDiskMainActivity activity = Robolectric.buildActivity(CloudDiskMainActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_organization_list);
        // At least one row is needed before the layout pass; the exact count is checked below.
        FakeCloudServer.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        layout(rv);

        // recent files, my disk, the "organisation disks" header, the organisation's disk
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("最近文件", text(rv, 0, R.id.tv_disk_name));
        assertEquals("我的云盘", text(rv, 1, R.id.tv_disk_name));
        // A new own disk shows zero bytes used of a 10.00GB total.
        assertEquals("0B/10.00GB", text(rv, 1, R.id.tv_disk_size));
        assertEquals("组织云盘", text(rv, 2, R.id.tv_organization_name));
        assertEquals("星辰医疗", text(rv, 3, R.id.tv_disk_name));

        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudDiskFileActivity.class.getName(), open.getComponent().getClassName());
        // The tapped row passes its disk as the diskInfo extra, whose id must match the
        // diskAccounts record made for the organisation's name.
        BusinessDiskInfo disk = open.getParcelableExtra("diskInfo");
        assertEquals(app.data.byField("diskAccounts", "departmentName", "星辰医疗").getString("id"), disk.getId());
    }
}
