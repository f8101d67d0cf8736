package com.bellalia.mobileclouddisk.clouddisk.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 14: a group chat's course ware list, opened through its route, lists the group's course ware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupChatCourseWareActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        CloudDisk.getInstance().init(RuntimeEnvironment.getApplication());
        server = new FakeCloudServer().start()
                .ok("circle-chat/courseware/list/g1/0/20", "[{\"id\":\"w1\",\"name\":\"心电图判读\",\"suffix\":\"pdf\","
                        + "\"creatorName\":\"王医生\",\"size\":1024,\"readCount\":3,\"downloadCount\":1}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGroupsCourseWareIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        MobileCloudDiskapiPaths.ActivityCourseWareListActivity.create().setGroupId("g1").setIsGroupManager(true).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatCourseWareActivity.class.getName(), intent.getComponent().getClassName());
        GroupChatCourseWareActivity activity = Robolectric.buildActivity(GroupChatCourseWareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        FakeCloudServer.idleUntil(() -> list.getAdapter() instanceof GroupChatCourseWareAdapter && list.getAdapter().getItemCount() == 1);
        assertNotNull(server.request("circle-chat/courseware/list/g1/0/20"));
        assertEquals("心电图判读.pdf", CloudDiskMainActivityTest.text(list, 0, R.id.course_ware_name_tv));
        assertEquals("王医生", CloudDiskMainActivityTest.text(list, 0, R.id.course_ware_author_tv));
    }
}
