/*
 * Opens LessonDetailActivity with classId, courseId and circleId against a fixed course-detail
 * answer, then checks the title, which buttons show and what the enter button does. open() varies
 * only the status field of that answer, so one test uses status "1" and the other status "8". The
 * module is set up inside open(), not in setUp, and each test has its own server, stopped after
 * it.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The course detail, opened the way the feed opens it (classId, courseId, circleId). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LessonDetailActivityTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        // Only the server is built here; initModule waits until open() so each test sets it up
        // right before building its activity.
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every other field of the answer is fixed (identity "2", userStatus "1", form "0"), so the
     * status passed in is the only thing that differs between the tests.
     */
    private LessonDetailActivity open(String status) {
        Application app = MicroSchoolTestServer.initModule();
        // beginTime is a minute before currentTime; with now = 1,000,000 ms the answer carries
        // beginTime 940,000 and currentTime 1,000,000.
        long now = System.currentTimeMillis();
        server.ok("/micro-school/course/detail/", "{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"心电图入门\","
                + "\"status\":\"" + status + "\",\"identity\":\"2\",\"userStatus\":\"1\",\"form\":\"0\","
                + "\"beginTime\":" + (now - 60000) + ",\"currentTime\":" + now + "}");
        Intent intent = new Intent(app, LessonDetailActivity.class);
        intent.putExtra("classId", "c1");
        intent.putExtra("courseId", "k1");
        intent.putExtra("circleId", "ci");
        // setup() takes the activity through create, start and resume, which triggers the detail
        // request.
        return Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
    }

    @Test
    public void enrolledStudentSeesTheCourseAndEntersTheClassroom() {
        final LessonDetailActivity activity = open("1");
        final TextView title = activity.findViewById(R.id.titleText);
        // The title fills in only after the asynchronous detail answer arrives.
        MicroSchoolTestServer.await("the course", () -> title.getText().toString().contains("心电图入门"));
        View enter = activity.findViewById(R.id.enterBtn);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.enrollBtn).getVisibility());
        // The detail is fetched with a POST to a path ending in the class and course ids (c1/k1),
        // and the circleId extra is sent as a parameter.
        assertTrue(server.request("POST /micro-school/course/detail/c1/k1").contains("circleId=ci"));

        enter.performClick();
        // getNextStartedActivity returns the intent the click started, so its component and extras
        // can be checked.
        Intent classroom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRoomActivity.class.getName(), classroom.getComponent().getClassName());
        assertEquals("k1", classroom.getStringExtra("course_id"));
        // The role travels as a Serializable extra, so it is read back with getSerializableExtra
        // and compared with the enum constant.
        assertEquals(CourseRole.STUDENT, classroom.getSerializableExtra("course_role"));
    }

    @Test
    public void aCourseTakenOffTheShelfCannotBeEntered() {
        final LessonDetailActivity activity = open("8");
        // Waits for both the request and a non-empty title, so the click below is judged against
        // the loaded status "8".
        MicroSchoolTestServer.await("the detail", () -> server.request("/course/detail/") != null
                && ((TextView) activity.findViewById(R.id.titleText)).getText().length() > 0);
        activity.findViewById(R.id.enterBtn).performClick();
        // Null means the click started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("课程已下架", ShadowToast.getTextOfLatestToast());
    }
}
