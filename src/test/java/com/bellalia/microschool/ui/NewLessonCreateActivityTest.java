/*
 * Runs a draft's detail page against stubbed detail and publishCourse answers. Once the draft's
 * title has loaded, the publish button opens NewLessonCreateActivity for a result, passing the
 * owner as teacherId. The test builds that screen from the recorded intent, checks its form
 * fragment is attached, taps complete and waits for it to finish with RESULT_OK. The publish
 * request must carry both the class and course ids taken from the detail.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Publishing a live draft from its detail page: the app's entry opens the publish screen with its
 * form, and publishing returns RESULT_OK to the detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class NewLessonCreateActivityTest {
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
    public void aTeacherPublishesHisDraft() {
        MicroSchoolTestServer.initModule();
        // 24 * 3600 * 1000L = 86,400,000 ms, a begin time one day ahead of now; the L keeps the
        // product in long arithmetic.
        long later = System.currentTimeMillis() + 24 * 3600 * 1000L;
        // The owner's userId is the signed-in USER_ID, which the publish intent is expected to
        // pass on as teacherId.
        server.ok("/micro-school/course/detail/", "{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"第一课\",\"status\":\"0\","
                + "\"identity\":\"0\",\"liveType\":1,\"beginTime\":" + later + ",\"owner\":{\"userId\":\"" + MicroSchoolTestServer.USER_ID + "\"}}")
                .ok("/micro-school/course/publishCourse", "\"ok\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class);
        intent.putExtra("classId", "c1");
        intent.putExtra("courseId", "k1");
        final LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.titleText);
        // The detail's fields arrive asynchronously; the publish button is tapped only once the
        // theme shows.
        MicroSchoolTestServer.await("the draft", () -> title.getText().toString().contains("第一课"));

        detail.findViewById(R.id.publishBtn).performClick();
        ShadowActivity.IntentForResult toPublish = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(NewLessonCreateActivity.class.getName(), toPublish.intent.getComponent().getClassName());
        assertEquals(MicroSchoolTestServer.USER_ID, toPublish.intent.getStringExtra("teacherId"));

        final NewLessonCreateActivity publish = Robolectric.buildActivity(NewLessonCreateActivity.class, toPublish.intent).setup().get();
        // The publish form lives in a fragment hosted in contentView; a null here means the screen
        // built no form.
        assertTrue(publish.getSupportFragmentManager().findFragmentById(R.id.contentView) != null);
        publish.findViewById(R.id.completeBtn).performClick();
        // Completing sends publishCourse asynchronously, and the screen finishes only after the
        // answer.
        MicroSchoolTestServer.await("the publishing", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        String request = server.request("/course/publishCourse");
        assertTrue(request, request.contains("\"classId\":\"c1\"") && request.contains("\"courseId\":\"k1\""));
    }
}
