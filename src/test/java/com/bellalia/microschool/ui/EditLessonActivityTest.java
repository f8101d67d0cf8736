/*
 * Tests EditLessonActivity against the local test server. The activity loads the course detail for
 * its classId and courseId extras and takes a new theme from MicroModifyNameActivity's result. On
 * 完成 it sends the edit and finishes with RESULT_OK. When the detail answer is an error, it shows
 * the server's message, and its time and lecture-type rows open no picker.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.view.WXTPickerTimeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a course from its detail page (extras classId, courseId): a new name, then "完成". */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class EditLessonActivityTest {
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
    public void aRenamedCourseIsSaved() {
        // Set-up runs after the server is built, so the course URLs point at it.
        MicroSchoolTestServer.initModule();
        // owner.userId is the signed-in teacher's id from initModule; chaining works because ok
        // returns the server.
        server.ok("/micro-school/course/detail/", "{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"旧名称\",\"status\":\"0\","
                + "\"identity\":\"0\",\"liveType\":1,\"publishType\":\"2\",\"introduce\":\"简介\",\"owner\":{\"userId\":\"" + MicroSchoolTestServer.USER_ID + "\"}}")
                .ok("/micro-school/course/edit", "\"ok\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLessonActivity.class);
        intent.putExtra("classId", "c1");
        intent.putExtra("courseId", "k1");
        final EditLessonActivity edit = Robolectric.buildActivity(EditLessonActivity.class, intent).setup().get();
        final TextView theme = edit.findViewById(R.id.themeTitle);
        // The detail loads asynchronously; the old theme appearing means the page is filled.
        MicroSchoolTestServer.await("the course", () -> "旧名称".contentEquals(theme.getText()));

        theme.performClick();
        // The theme row starts the rename screen for a result; the test answers with a "content"
        // extra instead of running that screen.
        ShadowActivity.IntentForResult toName = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MicroModifyNameActivity.class.getName(), toName.intent.getComponent().getClassName());
        shadowOf(edit).receiveResult(toName.intent, Activity.RESULT_OK, new Intent().putExtra("content", "新名称"));
        // The returned name shows at once, before any save.
        assertEquals("新名称", theme.getText().toString());

        edit.findViewById(R.id.completeBtn).performClick();
        // Finishing marks the edit answer as handled; the request body must carry the new theme
        // and course k1.
        MicroSchoolTestServer.await("the save", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String request = server.request("/course/edit");
        assertTrue(request, request.contains("\"theme\":\"新名称\"") && request.contains("\"courseId\":\"k1\""));
    }

    @Test
    public void theTimeAndTypeRowsDoNothingWhileTheCourseIsMissing() {
        MicroSchoolTestServer.initModule();
        // answer() sends the JSON as given, unlike ok(), so resultCode 0 reaches the page and its
        // resultMsg becomes the toast.
        server.answer("/micro-school/course/detail/", "{\"resultCode\":0,\"resultMsg\":\"课程不存在\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLessonActivity.class);
        intent.putExtra("classId", "c1");
        intent.putExtra("courseId", "k1");
        final EditLessonActivity edit = Robolectric.buildActivity(EditLessonActivity.class, intent).setup().get();
        MicroSchoolTestServer.await("the answer", () -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));

        edit.findViewById(R.id.time_text).performClick();
        edit.findViewById(R.id.lecture_type_layout).performClick();
        // With no course loaded, neither tap opens the time picker and the page stays open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WXTPickerTimeDialog);
        assertFalse(edit.isFinishing());
    }
}
