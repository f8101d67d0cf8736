/*
 * Tests the course schedule screen against a stub server. The server answers the calendar request
 * with today flagged, presiding course k1 and signed-up course k2, and the course query with both
 * courses. The test checks one card in each container, today selected, and a calendar request
 * dated from the month's first day. It then checks that tapping the hosted card opens the lesson
 * detail for k1.
 */
package com.bellalia.microschool.ui.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.view.materialcalendarview.CalendarDay;
import com.bellalia.microschool.view.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** "My course schedule", opened from the feed's my-course strip (MyCourseScheduleActivity.launch). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MyCourseScheduleActivityTest {
    /**
     * A fresh stub server per test, stopped in tearDown.
     */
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
    public void todaysCoursesShowUnderTheCalendarAndOpenTheirDetail() {
        MicroSchoolTestServer.initModule();
        // Built in the same yyyy-MM-dd form as courseDate, so the calendar entry lands on today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        // The calendar response names k1 as presided and k2 as signed up. The course query returns
        // both, which splits them into the two containers.
        server.ok("/micro-school/mycourse/calendar/", "[{\"calendarFlag\":3,\"courseDate\":\"" + today + "\","
                + "\"presideCourseIds\":[\"k1\"],\"signupCourseIds\":[\"k2\"]}]")
                .ok("/micro-school/mycourse/queryCourse", "[{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"我主讲的课\",\"beginTime\":1700000000000},"
                        + "{\"classId\":\"c2\",\"courseId\":\"k2\",\"theme\":\"我报名的课\",\"beginTime\":1700000000000}]");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        MyCourseScheduleActivity.launch(feed);
        MyCourseScheduleActivity schedule = Robolectric.buildActivity(MyCourseScheduleActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();

        final ViewGroup hosted = schedule.findViewById(R.id.ll_hosted_course_container);
        // Both containers fill from one response, so waiting on the hosted one is enough before
        // the signed one is checked.
        MicroSchoolTestServer.await("today's courses", () -> hosted != null && hosted.getChildCount() == 1);
        ViewGroup signed = schedule.findViewById(R.id.ll_signed_course_container);
        assertEquals(1, signed.getChildCount());
        MaterialCalendarView calendar = schedule.findViewById(R.id.calendar_view);
        assertEquals(CalendarDay.today(), calendar.getSelectedDate());
        // Gives the recorded calendar request. It must carry the current month's first day: on the
        // 17th, for example, the date of the 1st of that month.
        String request = server.request("/mycourse/calendar/");
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertTrue(request, request.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(first.getTime())));
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.course_root).getVisibility());

        // The hosted card belongs to k1, so its detail intent must carry courseId k1.
        hosted.getChildAt(0).performClick();
        Intent detail = shadowOf(schedule).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", detail.getStringExtra("courseId"));
    }
}
