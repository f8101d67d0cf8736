/*
 * Drives the whole courseware flow against the shared app server, from sign-in to slide preview.
 * Sign-in, the lesson hall and the teacher steps create and publish one lesson, then enter its
 * classroom and open the courseware manager. A cloud-disk pick is fed back as an activity result.
 * The test polls until the server's course row holds the slide and the edit button is enabled. It
 * then opens the lesson's preview through its route and waits for one page.
 */
package com.bellalia.microschool.ui.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.MyLessonActivity;
import com.bellalia.microschool.ui.TeacherSteps;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.AppServer;

/**
 * The teacher adds a PDF from the cloud disk as the slides of a lesson that has not begun, from the classroom's
 * courseware button: the server takes the file, reports it converted, and the manager lists the slide.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseWareJobTest {
    /**
     * Runs after every test so activities opened through SchoolStart do not carry into the next
     * test.
     */
    @After
    public void tearDown() {
        SchoolStart.closeAll();
    }


    /**
     * Native graphics mode makes views draw for real, which the later check that 编辑 shows on its
     * button depends on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPdfFromTheCloudDiskBecomesTheLessonsSlides() throws Exception {
        // The server is shared, so its data tables are what the later assertions read.
        AppServer server = SharedTestServer.app();
        SchoolStart.signIn(server, "13800000001", "王老师");
        // Granting through the application's shadow lets the permission checks of the classroom
        // and the file picker pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        // Hands the detail screen's result back to the hall, so the reopened row at position 1
        // shows the published lesson.
        SchoolStart.returnResult(hall, detail);
        LessonDetailActivity lesson = TeacherSteps.openRow(hall, 1);
        lesson.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(lesson);
        // The teacher's buttons appear only after the classroom finishes loading, so the click
        // waits for them.
        com.bellalia.microschool.MicroSchoolTestServer.await("the teacher's buttons", () -> room.findViewById(R.id.teacher_active_button) != null);
        room.findViewById(R.id.teacher_active_button).performClick();
        CourseWareActivity wares = SchoolStart.next(room);

        wares.findViewById(R.id.course_ware_add).performClick();
        // Idling the main looper lets the add button's dialog be posted before the test taps its
        // PDF entry.
        shadowOf(Looper.getMainLooper()).idle();
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "从云盘选择PDF");
        // The picker is never run; its intent serves only as the key under which the result below
        // is delivered.
        Intent chooser = shadowOf(wares).getNextStartedActivity();
        CloudDiskFileInfo pdf = new CloudDiskFileInfo();
        pdf.setName("心电图讲义.pdf");
        pdf.setUrl("http://127.0.0.1/files/ecg.pdf");
        ArrayList<CloudDiskFileInfo> files = new ArrayList<>();
        files.add(pdf);
        // The chosen files travel as a parcelable list under the "file" extra, here with one PDF
        // entry.
        shadowOf(wares).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("file", files));

        // the manager asks every 10 s whether the file is converted; the slides show, then their saving enables 编辑
        RecyclerView list = wares.findViewById(R.id.course_ware_list);
        // The first school_courses row is read as the lesson made above, the only one this test
        // creates.
        JSONObject course = server.data.table("school_courses").get(0);
        // A 25 000 ms deadline covers two full 10 s polls with time to spare. Each 50 ms pass
        // idles the looper so posted callbacks run. The loop ends early once the list has an item
        // and 编辑 is enabled.
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0
                || !wares.findViewById(R.id.course_ware_edit).isEnabled())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // If the deadline passed first, these assertions report the failure rather than the loop.
        JSONArray slides = course.getJSONArray("coursewareList");
        assertEquals(1, slides.size());
        assertEquals("心电图讲义.pdf", slides.getJSONObject(0).getString("name"));
        assertTrue(list.getAdapter().getItemCount() >= 1);
        // Laying out the decor view gives the edit button a size before its text is checked.
        SchoolStart.layout(wares.getWindow().getDecorView());
        assertTrue("编辑 reads on its button", com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(wares.findViewById(R.id.course_ware_edit)));

        // the lesson's preview, reached by its route with the lesson's id as a host opens it (nothing in the app builds it)
        com.bellalia.router.microschool.proxy.MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW.create()
                .setCourseId(course.getString("courseId")).start(room);
        // The route starts its screen from the room, so the wait watches the room's started
        // activities.
        com.bellalia.microschool.MicroSchoolTestServer.await("the preview", () -> shadowOf(room).peekNextStartedActivity() != null);
        com.bellalia.microschool.ui.coursepreview.CoursePreviewActivity preview = SchoolStart.next(room);
        androidx.viewpager.widget.ViewPager pages = preview.findViewById(R.id.course_ware_pager);
        // A count of 1 matches the single slide stored on the server.
        com.bellalia.microschool.MicroSchoolTestServer.await("the slide", () -> pages.getVisibility() == android.view.View.VISIBLE
                && pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
    }
}
