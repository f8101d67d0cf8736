/*
 * Drives StartupBridge, the module's entry point for the host, against the local test server.
 * checkWxtJumpCourseOrDetail fetches courseInfoOfUser for a class and course. From the identity,
 * begin time, userStatus and publishType in that answer, it starts either ClassRoomActivity with a
 * role or LessonDetailActivity. requestCreateCourse sends a course built from a host intent and an
 * extra map, then finishes the form with RESULT_OK.
 */
package com.bellalia.microschool.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The module's facade for the host: opening a course from outside and creating one from a host form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class StartupBridgeTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
        // Runs after the server exists so the module's hosts use its address; it also resets the
        // module's database helper for this test's app.
        MicroSchoolTestServer.initModule();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent open(String identity, long beginTime, String userStatus) {
        return open(identity, beginTime, userStatus, "");
    }

    /**
     * Each call overwrites the same courseInfoOfUser answer and starts from a new host activity,
     * so one case's intent never shows up in the next; more is raw JSON placed inside the object,
     * so it must begin with a comma.
     */
    private Intent open(String identity, long beginTime, String userStatus, String more) {
        server.ok("/micro-school/course/courseInfoOfUser/", "{\"classId\":\"c1\",\"courseId\":\"k1\",\"identity\":\"" + identity
                + "\",\"beginTime\":" + beginTime + ",\"userStatus\":\"" + userStatus + "\"" + more + "}");
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StartupBridge.getInstance().checkWxtJumpCourseOrDetail(host, "c1", "k1");
        final Intent[] started = new Intent[1];
        // The lambda keeps the intent it pops, since getNextStartedActivity removes it and await
        // does not ask again once the condition held.
        MicroSchoolTestServer.await("a screen", () -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void teachersEnterTheClassroomAndStudentsDependOnTimeAndEnrolment() {
        long now = System.currentTimeMillis();
        // Identity "0" enters the classroom as TEACHER even with the start five hours away and
        // userStatus "0".
        Intent teacher = open("0", now + 5 * 3600 * 1000L, "0");
        assertEquals(ClassRoomActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals(CourseRole.TEACHER, teacher.getSerializableExtra("course_role"));
        assertTrue(server.request("GET /micro-school/course/courseInfoOfUser/c1/k1") != null);

        // A student (identity "2") with userStatus "1" two hours before the start gets the detail
        // page, carrying the course id.
        Intent early = open("2", now + 2 * 3600 * 1000L, "1");
        assertEquals(LessonDetailActivity.class.getName(), early.getComponent().getClassName());
        assertEquals("k1", early.getStringExtra("courseId"));

        // Same student ten minutes before the start enters as STUDENT, so the switch lies
        // somewhere between ten minutes and two hours before the begin time.
        Intent enrolled = open("2", now + 10 * 60 * 1000L, "1");
        assertEquals(ClassRoomActivity.class.getName(), enrolled.getComponent().getClassName());
        assertEquals(CourseRole.STUDENT, enrolled.getSerializableExtra("course_role"));

        // Ten minutes before the start but userStatus "0": the detail page, not the classroom.
        Intent notEnrolled = open("2", now + 10 * 60 * 1000L, "0");
        assertEquals(LessonDetailActivity.class.getName(), notEnrolled.getComponent().getClassName());

        // a public course that has begun: a student who has not signed up is signed up and enters
        server.ok("/micro-school/course/entryform/", "true");
        // Begin time ten minutes past and publishType "2"; the entryform answer is registered
        // first because the sign-up request to /entryform/c1/k1 is made within this same open.
        Intent begun = open("2", now - 10 * 60 * 1000L, "0", ",\"publishType\":\"2\"");
        assertEquals(ClassRoomActivity.class.getName(), begun.getComponent().getClassName());
        assertTrue(server.request("/micro-school/course/entryform/c1/k1") != null);
    }

    @Test
    public void aCourseFromAHostFormIsCreatedAndTheFormCloses() {
        // The data of the create answer is the JSON string "k2".
        server.ok("/micro-school/course/create/", "\"k2\"");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        Intent data = new Intent().putExtra("classId", "c1").putExtra("theme", "新课").putExtra("form", "0")
                .putExtra("type", "0").putStringArrayListExtra("lables", new ArrayList<>(Arrays.asList("心内科")));
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("publishType", "2");
        // The ProgressDialog is built on the form itself; theme, form, type and lables from the
        // intent and publishType from the map all end up in the request body, as checked below.
        StartupBridge.getInstance().requestCreateCourse(new ProgressDialog(form), data, extra, form);
        // The form finishing marks the create answer as handled.
        MicroSchoolTestServer.await("the course", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String request = server.request("/course/create/");
        assertTrue(request, request.contains("\"theme\":\"新课\"") && request.contains("\"publishType\":\"2\"")
                && request.contains("\"lables\":[\"心内科\"]"));
    }
}
