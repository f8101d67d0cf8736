package com.bellalia.microschool.ui.coursepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.router.microschool.proxy.MicroSchoolPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The course preview, reached by its route (MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW with courseId). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CoursePreviewActivityTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void slidesOfTheCourseAreShown() {
        MicroSchoolTestServer.initModule();
        server.ok("/micro-school/learn/reloadCoursewares", "[{\"id\":\"w1\",\"name\":\"第1页\",\"url\":\"http://127.0.0.1/w1.png\"},"
                + "{\"id\":\"w2\",\"name\":\"第2页\",\"url\":\"http://127.0.0.1/w2.png\"}]")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW.create().setCourseId("k1").start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), intent.getComponent().getClassName());

        final CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        final View pager = preview.findViewById(R.id.course_ware_pager);
        MicroSchoolTestServer.await("the slides", () -> pager.getVisibility() == View.VISIBLE
                && server.request("/learn/msgList") != null);
        assertEquals(View.GONE, preview.findViewById(R.id.default_course_ware).getVisibility());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pager).getAdapter().getCount());
        assertTrue(server.request("/learn/reloadCoursewares").contains("courseId=k1"));
    }
}
