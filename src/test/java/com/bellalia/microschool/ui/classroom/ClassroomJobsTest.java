package com.bellalia.microschool.ui.classroom;

import static com.bellalia.microschool.MicroSchoolTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.MyLessonActivity;
import com.bellalia.microschool.ui.TeacherSteps;
import com.bellalia.microschool.ui.WXTMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The classroom on the app's server stand-in, entered from a lesson's detail: what the teacher says is queued until
 * the lesson runs, then reaches the students; the teacher ends a running lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {
    @After
    public void tearDown() {
        SchoolStart.closeAll();
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        SchoolStart.signIn(server, "13800000001", "王老师");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The teacher enters from the detail and types a text explanation. */
    private static ClassRoomActivity enterAndSay(LessonDetailActivity detail, String text) {
        detail.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(detail);
        await("the teacher's buttons", () -> room.findViewById(R.id.fixed_button_container) != null);
        ((ViewGroup) room.findViewById(R.id.fixed_button_container)).getChildAt(1).performClick();
        await("the text input", () -> room.findViewById(R.id.input) != null);
        ((TextView) room.findViewById(R.id.input)).setText(text);
        room.findViewById(R.id.send).performClick();
        return room;
    }

    @Test
    public void aRecordedLessonsExplanationsReachItsStudents() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        ClassRoomActivity room = enterAndSay(detail, "先看正常肝脏的回声");
        TextView queued = room.findViewById(R.id.tv_prerecord_count);
        await("queued", () -> "1".contentEquals(queued.getText()));
        assertEquals(1, server.data.table("school_premsgs").size());
        room.onBackPressed();

        TeacherSteps.publish(detail);
        assertEquals(1, server.data.table("school_msgs").size());

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        SchoolStart.row(list, 1).findViewById(R.id.content_view).performClick();
        LessonDetailActivity lesson = SchoolStart.next(feed);
        TextView listen = lesson.findViewById(R.id.enrollBtn);
        await("the listen button", () -> "我要听课".contentEquals(listen.getText()) && listen.getVisibility() == View.VISIBLE);
        listen.performClick();
        await("the classroom", () -> org.robolectric.Shadows.shadowOf(lesson).peekNextStartedActivity() != null);
        ClassRoomActivity seat = SchoolStart.next(lesson);
        RecyclerView explanations = seat.findViewById(R.id.list);
        await("the explanation", () -> shows(SchoolStart.layout(explanations), "先看正常肝脏的回声"));
    }

    @Test
    public void aRunningLiveLessonIsEndedByItsTeacher() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        // an hour passes: the lesson's start time arrives
        JSONObject course = server.data.table("school_courses").get(0);
        course.put("beginTime", System.currentTimeMillis() - 60000);
        SchoolStart.returnResult(hall, detail);

        ClassRoomActivity room = enterAndSay(TeacherSteps.openRow(hall, 1), "今天讲心电图的基本波形");
        await("said", () -> server.data.table("school_msgs").size() == 1);
        room.findViewById(R.id.course_status_container).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((AlertDialog) SchoolStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("ended", () -> "9".equals(course.getString("status")));
        assertTrue(course.getLongValue("endTime") > 0);
    }
}
