/*
 * End-to-end scenarios against a shared in-process app server, whose stored tables the tests read
 * and edit directly. In the first test, a teacher creates and publishes a live lesson through
 * TeacherSteps. A second user signs up from the feed, and the schedule then shows the lesson, both
 * for today and in the signed-up list. The second test fills the teacher's strip of lessons past
 * one page of ten and pulls it to load the rest. Users switch by calling SchoolStart.signIn again,
 * and each screen is built from the intent the previous one started.
 */
package com.bellalia.microschool.ui;

import static com.bellalia.microschool.MicroSchoolTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.SharedTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;
import com.bellalia.microschool.ui.myschedule.MyCourseScheduleActivity;

import com.alibaba.fastjson.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Signing up for a live lesson from the feed, and the schedule that then lists it (the app's server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        SchoolStart.closeAll();
    }


    @Test
    public void aLessonSignedUpForIsInTheSchedule() throws Exception {
        AppServer server = SharedTestServer.app();
        SchoolStart.signIn(server, "13800000001", "王老师");
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        // Row 1 is the newly created lesson, just below the hall's header.
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // The stored row, not the screen, confirms publishing took effect.
        assertEquals("1", server.data.table("school_courses").get(0).getString("status"));

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        // Two rows: the published lesson at position 1 plus the row at position 0.
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        SchoolStart.row(list, 1).findViewById(R.id.content_view).performClick();
        LessonDetailActivity detail = SchoolStart.next(feed);
        TextView enroll = detail.findViewById(R.id.enrollBtn);
        await("the sign-up button", () -> enroll.getVisibility() == View.VISIBLE);
        assertEquals("我要报名", enroll.getText().toString());
        enroll.performClick();
        // The wait button replacing the sign-up button marks a completed sign-up; the server then
        // holds exactly one entry.
        await("signed up", () -> detail.findViewById(R.id.waitBtn).getVisibility() == View.VISIBLE);
        assertEquals(1, server.data.table("school_entries").size());
        // the lesson is still today's late in the evening, when the form's proposal (an hour later) is tomorrow
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // Tomorrow at hour 0 and minute 0; seconds and milliseconds keep their current values, so
        // this can lie up to a minute past midnight.
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        JSONObject course = server.data.table("school_courses").get(0);
        // Moves the start to the midpoint between now and that midnight, unless it is already
        // earlier; at 22:00 the midpoint is about 23:00, still today.
        course.put("beginTime", Math.min(course.getLongValue("beginTime"), (System.currentTimeMillis() + midnight.getTimeInMillis()) / 2));

        WXTMainActivity again = SchoolStart.openFeed("d1");
        RecyclerView mine = again.findViewById(R.id.swipe_target);
        // A third row appears once this user has a signed-up lesson; its row 0 carries the
        // all_course link used next.
        await("the feed with my lessons", () -> TeacherSteps.rows(mine) == 3);
        SchoolStart.row(mine, 0).findViewById(R.id.all_course).performClick();
        MyCourseScheduleActivity schedule = SchoolStart.next(again);
        ViewGroup signed = schedule.findViewById(R.id.ll_signed_course_container);
        // Exactly one lesson under today's signed-up container.
        await("today's lesson", () -> signed != null && signed.getChildCount() == 1);

        // the list mode: the lessons signed up for, under "已报名"
        schedule.findViewById(R.id.switch_list).performClick();
        await("the signed-up list", () -> schedule.findViewById(R.id.view_pager) != null
                && ((androidx.viewpager.widget.ViewPager) schedule.findViewById(R.id.view_pager)).getAdapter() != null);
        androidx.viewpager.widget.ViewPager pages = schedule.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        androidx.fragment.app.Fragment first = ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(0);
        await("its page", () -> first.getView() != null);
        // The count text names the single signed-up lesson.
        assertEquals("共1节已报名课程", ((TextView) first.getView().findViewById(R.id.course_count)).getText().toString());
        RecyclerView lessons = first.getView().findViewById(R.id.rvCourse);
        assertTrue(TeacherSteps.theme(SchoolStart.row(lessons, 0)).contains("心电图入门"));
    }

    /** The feed's strip of my lessons, a full first page of ten, pulled past its end: the eleventh and twelfth follow. */
    @Test
    public void myLessonsStripPulledPastItsEndShowsTheNextPage() throws Exception {
        AppServer server = SharedTestServer.app();
        SchoolStart.signIn(server, "13800000001", "王老师");
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // The published lesson serves as the template for the copies.
        JSONObject ecg = server.data.table("school_courses").get(0);
        // eleven more of the teacher's lessons, as stored, each an hour earlier than the one before
        for (int i = 1; i <= 11; i++) {
            JSONObject other = (JSONObject) ecg.clone();
            // The copy drops the original's courseId so it is stored as a separate course.
            other.remove("courseId");
            other.put("theme", "超声读片" + i);
            // Copy i starts i hours before the original; the eleventh is 11 * 3,600,000 =
            // 39,600,000 ms earlier.
            other.put("beginTime", ecg.getLongValue("beginTime") - i * 3600000L);
            server.data.insert("school_courses", "courseId", other);
        }

        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the feed with my lessons", () -> TeacherSteps.rows(list) > 0
                && SchoolStart.row(list, 0).findViewById(R.id.refresh_rv) != null);
        com.bellalia.microschool.view.HorizontalPtrRecyclerView strip = SchoolStart.row(list, 0).findViewById(R.id.refresh_rv);
        RecyclerView cards = strip.getRefreshableView();
        // Twelve lessons exist, but the strip's first page holds ten.
        assertEquals(10, TeacherSteps.rows(cards));

        // pulled left past the last card, as a finger does
        cards.scrollBy(100000, 0);
        long now = android.os.SystemClock.uptimeMillis();
        // The gesture runs along the vertical middle, starting 100 px in from the right edge.
        float y = strip.getHeight() / 2f, from = strip.getWidth() - 100f;
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms and 60 px apart, drag 600 px to the left; the release at 250 ms
            // ends at the same 600 px.
            strip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE, from - 60 * i, y, 0));
        }
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP, from - 600, y, 0));
        // The pull is expected to start loading right on release.
        assertTrue(strip.isRefreshing());
        // Loading ends with the next page appended, bringing the strip to twelve cards.
        await("the next page", () -> !strip.isRefreshing() && TeacherSteps.rows(cards) == 12);
        cards.scrollBy(100000, 0);
        // Position 11 is the last card, the copy started eleven hours before the original.
        TextView last = cards.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.course_theme);
        assertTrue(last.getText().toString().contains("超声读片11"));
    }
}
