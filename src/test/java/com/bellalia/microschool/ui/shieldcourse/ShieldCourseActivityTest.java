package com.bellalia.microschool.ui.shieldcourse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Why a course was shielded, opened from a shielded row of the lecture hall. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ShieldCourseActivityTest {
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
    public void theReasonIsShown() {
        MicroSchoolTestServer.initModule();
        server.ok("/micro-school/course/detail/", "{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"第一课\",\"status\":\"8\"}")
                .ok("/micro-school/course/shieldContent/", "\"内容与课程主题不符\"");
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        ShieldCourseActivity.launch(hall, "k1", "c1");
        ShieldCourseActivity screen = Robolectric.buildActivity(ShieldCourseActivity.class,
                shadowOf(hall).getNextStartedActivity()).setup().get();
        final TextView reason = screen.findViewById(R.id.reason);
        MicroSchoolTestServer.await("the reason", () -> "内容与课程主题不符".contentEquals(reason.getText()));
        assertTrue(server.request("/course/shieldContent/").contains("/shieldContent/c1/k1"));
    }
}
