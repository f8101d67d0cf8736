/*
 * Opens the lecture hall screen against a local HTTP stub and checks two things. The classroom
 * answer fills the list, and the create button passes that classroom and its owner to the
 * new-lesson form. The class-room and user-info paths are stubbed before the activity starts, and
 * the loads complete asynchronously, so each check waits on a condition rather than asserting at
 * once.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** "My lecture hall", opened from the feed's lesson button, and its create button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MyLessonActivityTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown, so stubs and recorded requests
     * never carry over between tests.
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
    public void ownerSeesMyLectureHallAndCreatesALesson() {
        // Returns the application that the launch intent is built on.
        Application app = MicroSchoolTestServer.initModule();
        // The owner's userId equals the signed-in USER_ID, the owner case the test name refers to;
        // the classroom id c9 is what the create button must forward.
        server.ok("/micro-school/class/getMyClassRoom/1", "{\"classId\":\"c9\",\"currentTime\":1700000000000,"
                + "\"owner\":{\"userId\":\"" + MicroSchoolTestServer.USER_ID + "\",\"userName\":\"王老师\"},"
                + "\"courseVOList\":[{\"classId\":\"c9\",\"courseId\":\"k1\",\"theme\":\"第一课\",\"status\":\"0\"}]}")
                .ok("/micro-school/user/info/", "{\"userId\":\"" + MicroSchoolTestServer.USER_ID + "\",\"deptName\":\"心内科\"}");
        final MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class,
                new Intent(app, MyLessonActivity.class)).setup().get();
        final TextView title = activity.findViewById(R.id.title);
        // The title is set only after the asynchronous load, so it is polled instead of read once.
        MicroSchoolTestServer.await("the title", () -> "我的讲堂".contentEquals(title.getText()));
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // At least two items, because the course sits after the row at position 0.
        MicroSchoolTestServer.await("the course row", () -> list.getAdapter().getItemCount() >= 2);

        activity.findViewById(R.id.createLessonBtn).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLessonActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("c9", create.getStringExtra("classId"));
        // teacherId comes from the signed-in user, which here is also the classroom's owner.
        assertEquals(MicroSchoolTestServer.USER_ID, create.getStringExtra("teacherId"));
    }
}
