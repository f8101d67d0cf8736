/*
 * Robolectric tests of the classroom material screen, each backed by a fresh test server. Every
 * test launches the screen for a result from a bare host activity, builds the screen from the
 * intent that launch recorded, and then checks either the result the screen returns or the request
 * bodies the server captured. The server is created before each test and stopped after it.
 */
package com.bellalia.microschool.ui.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.ui.classroom.CourseRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The classroom's material manager: a teacher picks a material to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CourseWareActivityTest {
    /**
     * A new instance is made for each test, so requests captured in one test are never read by
     * another.
     */
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        // This runs after every test, including failing ones, so one test's server does not
        // outlive it.
        server.stop();
    }

    @Test
    public void aTappedMaterialIsReturned() {
        MicroSchoolTestServer.initModule();
        // The status endpoint answers with an empty JSON array, so the list's content comes from
        // the wares passed to launch.
        server.ok("/micro-school/course/getCourseWareStatus", "[]");
        List<CourseWare> wares = new ArrayList<>();
        // This builds wares w1 and w2, so adapter position 1 is w2.
        for (int i = 1; i <= 2; i++) {
            CourseWare ware = new CourseWare();
            ware.setId("w" + i);
            ware.setName("第" + i + "页");
            ware.setUrl("http://127.0.0.1/w" + i + ".png");
            wares.add(ware);
        }
        // Robolectric records the start request instead of running it, so the host only has to
        // capture the intent that launch builds.
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        CourseWareActivity.launch(classroom, "k1", wares, true, 1001, CourseWareActivity.OpenAs.MATERIAL, CourseRole.TEACHER);
        ShadowActivity.IntentForResult started = shadowOf(classroom).getNextStartedActivityForResult();
        // Building the screen from the captured intent passes it exactly the extras launch put
        // there.
        CourseWareActivity screen = Robolectric.buildActivity(CourseWareActivity.class, started.intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.course_ware_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout. Without this measure and layout
        // pass, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen material comes back as a JSON string. Matching the substring "id":"w2" leaves
        // other fields and their order free.
        String chosen = shadowOf(screen).getResultIntent().getStringExtra(CourseWareActivity.RESULT_SELECT_MATERIAL);
        assertTrue(chosen, chosen.contains("\"id\":\"w2\""));
    }

    @Test
    public void coursewareOpenedReadOnlyCannotBeEdited() {
        MicroSchoolTestServer.initModule();
        server.ok("/micro-school/course/getPreMsgCoursewares", "[]");
        List<CourseWare> wares = new ArrayList<>();
        CourseWare ware = new CourseWare();
        ware.setId("w1");
        ware.setName("第1页");
        ware.setUrl("http://127.0.0.1/w1.png");
        wares.add(ware);
        // the classroom opens the courseware read-only once the lesson has begun
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike the other tests, the fourth argument is false and the request code is 1002.
        CourseWareActivity.launch(classroom, "k1", wares, false, 1002, CourseWareActivity.OpenAs.COURSEWARE, CourseRole.TEACHER);
        ShadowActivity.IntentForResult started = shadowOf(classroom).getNextStartedActivityForResult();
        CourseWareActivity screen = Robolectric.buildActivity(CourseWareActivity.class, started.intent).setup().get();
        // The request for lesson k1 is awaited before any assertion, so the checks see the screen
        // after it has asked for its bound courseware.
        MicroSchoolTestServer.await("the bound courseware", () -> server.request("/course/getPreMsgCoursewares/k1") != null);

        RecyclerView list = screen.findViewById(R.id.course_ware_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // With the fourth argument false, the edit control must be disabled.
        assertFalse(screen.findViewById(R.id.course_ware_edit).isEnabled());
    }

    @Test
    public void aPdfFromTheCloudDiskIsSentWithItsType() {
        MicroSchoolTestServer.initModule();
        Activity classroom = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty ware list keeps the list and server traffic limited to the file this test
        // sends.
        CourseWareActivity.launch(classroom, "k1", new ArrayList<>(), true, 1001, CourseWareActivity.OpenAs.COURSEWARE, CourseRole.TEACHER);
        CourseWareActivity screen = Robolectric.buildActivity(CourseWareActivity.class,
                shadowOf(classroom).getNextStartedActivityForResult().intent).setup().get();
        com.bellalia.imsdk.archive.entity.CloudDiskFileInfo pdf = new com.bellalia.imsdk.archive.entity.CloudDiskFileInfo();
        pdf.setName("讲义.pdf");
        pdf.setUrl("http://127.0.0.1/files/a.pdf");
        // what the cloud disk chooser's result hands over
        screen.pdfConvertImg(pdf);
        // The upload is awaited first, because reading the body before the server has captured it
        // would yield null.
        MicroSchoolTestServer.await("the file", () -> server.request("/course/addCourseFile") != null);
        String sent = server.request("/course/addCourseFile");
        // A file named with .pdf must be sent with type 1.
        assertTrue(sent, sent.contains("\"type\":1"));
    }
}
