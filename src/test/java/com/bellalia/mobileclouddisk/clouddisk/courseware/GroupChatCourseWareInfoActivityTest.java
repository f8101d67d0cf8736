/*
 * Checks the course ware detail page against a fake server that answers the detail endpoint for id
 * "cw1" with fixed JSON. The test starts a bare host activity and calls the static launch with the
 * id. It builds the detail activity from the intent that the host recorded and waits until the
 * name text is filled. It then compares the name, author and both counters with the reply. The
 * server is started in setUp and stopped in tearDown, so each test has its own.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;

import com.bellalia.common.BellaLiaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail page: a group courseware's details, opened by its id as the courseware sheet does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupChatCourseWareInfoActivityTest {
    /**
     * Fake server for this test only; it holds the canned detail reply.
     */
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        // The reply's name has a space on each side, which the trimming assertion depends on;
        // readCount 12 and downloadCount 3 are shown as text.
        server = new FakeCloudServer().start().ok("circle-chat/courseware/detail/cw1",
                "{\"id\":\"cw1\",\"name\":\" 病例 \",\"suffix\":\"pdf\",\"creatorName\":\"李医生\",\"createTime\":1600000000000,"
                        + "\"readCount\":12,\"downloadCount\":3}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCoursewareNameAuthorAndCounters() {
        // The courseware sheet launches it from the group's courseware screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // launch starts nothing real under Robolectric; the intent is read back from the host's
        // shadow.
        GroupChatCourseWareInfoActivity.launch(host, "cw1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        GroupChatCourseWareInfoActivity activity = Robolectric.buildActivity(GroupChatCourseWareInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.course_ware_name_tv);
        // Any text in the name view means the detail reply has been applied to the page.
        FakeCloudServer.idleUntil(() -> name.getText().length() > 0);
        // The name is trimmed and joined with its suffix.
        assertEquals("病例.pdf", name.getText().toString());
        assertEquals("李医生", ((TextView) activity.findViewById(R.id.course_ware_create_author_tv)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.course_ware_read_time_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.course_ware_download_time_tv)).getText().toString());
    }
}
