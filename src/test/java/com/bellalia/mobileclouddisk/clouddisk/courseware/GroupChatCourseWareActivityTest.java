/*
 * Drives the group course ware list from its route to its detail page against the shared
 * in-process app server. The test logs a user in and starts the route for group "g1" as manager.
 * It then clicks add and answers the files picker with one checked item, and waits until the list
 * adapter shows that item. Next it checks that the server stored a record for the group whose name
 * has no suffix. Clicking the row must raise the stored read count to one, and the detail page
 * opened with the stored id then shows that count.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.CloudDisk;
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;

import org.junit.Before;
import android.widget.TextView;
import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.activities.MyFilesActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import java.util.ArrayList;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A group chat's course ware list, opened through its route, lists the group's course ware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupChatCourseWareActivityTest {
    /**
     * Shared app server; its data tables hold what the activity saved, so the test can check them
     * directly.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // CloudDisk is initialised with the Robolectric application before any activity is
        // started.
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        app = SharedTestServer.app();
    }

    @Test
    public void fileAddedAsCoursewareIsListedForTheGroup_andItsReadsCounted() {
        TestUsers.login(app, "13800000001", "王医生");
        Application application = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted on the shadow application, so the permission checks
        // in the pick flow pass.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MobileCloudDiskapiPaths.ActivityCourseWareListActivity.create().setGroupId("g1").setIsGroupManager(true).start(application);
        // The route only starts an intent, which Robolectric records instead of launching; the
        // activity is built from that recorded intent.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(GroupChatCourseWareActivity.class.getName(), intent.getComponent().getClassName());
        GroupChatCourseWareActivity activity = Robolectric.buildActivity(GroupChatCourseWareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);

        // "add" opens the files picker; it hands back the checked file
        activity.findViewById(R.id.add_courseware_iv).performClick();
        // Running the main looper lets work posted by the click finish before the started picker
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFilesActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ArchiveItem> checked = new ArrayList<>();
        checked.add(new ArchiveItem("f1", "http://127.0.0.1/f/ecg.pdf", "心电图判读.pdf", "pdf", "1024"));
        // The picker's answer is delivered as a result: RESULT_OK with the ArchiveItem list under
        // the "checked_list" extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checked_list", checked));
        // Adding the item goes through the server, so the test polls until the adapter is the
        // course ware adapter and holds exactly one row.
        FakeCloudServer.idleUntil(() -> list.getAdapter() instanceof GroupChatCourseWareAdapter && list.getAdapter().getItemCount() == 1);
        assertEquals("心电图判读.pdf", CloudDiskMainActivityTest.text(list, 0, R.id.course_ware_name_tv));
        assertEquals("王医生", CloudDiskMainActivityTest.text(list, 0, R.id.course_ware_author_tv));
        // The stored name has no ".pdf", while the row showed "心电图判读.pdf", so the row text is the
        // name joined with the suffix.
        JSONObject stored = app.data.byField("courseware", "groupId", "g1");
        assertEquals("心电图判读", stored.getString("name"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.course_ware_container).performClick();
        // The poll rereads readCount on the stored record until the request sent by the row click
        // has raised it to one.
        FakeCloudServer.idleUntil(() -> stored.getIntValue("readCount") == 1);
        // its detail page, as the courseware sheet opens it
        GroupChatCourseWareInfoActivity.launch(activity, stored.getString("id"));
        GroupChatCourseWareInfoActivity info = Robolectric.buildActivity(GroupChatCourseWareInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView read = info.findViewById(R.id.course_ware_read_time_tv);
        // The detail is loaded after setup, so the read count is polled until it reads "1".
        FakeCloudServer.idleUntil(() -> "1".contentEquals(read.getText()));
        assertEquals("心电图判读.pdf", ((TextView) info.findViewById(R.id.course_ware_name_tv)).getText().toString());
    }
}
