/*
 * Exercises the new-lesson form against a stubbed createDraftCourse. Tapping the tag text opens
 * AppTagsActivity for a result; the test fills that screen's only edit box, taps "完成", and feeds
 * its result back to the form. The form then shows the cleaned label list. The test names the
 * course, submits, waits for the form to finish, and inspects the recorded request body. The two
 * static helpers walk a view tree to find an edit box or a view by its text when no id is
 * referenced.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.app.AppTagsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Creating a draft course from the lecture hall (extras classId, teacherId), labels from the app's label editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class NewLessonActivityTest {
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
    public void aNamedCourseWithLabelsIsCreatedAsDraft() {
        MicroSchoolTestServer.initModule();
        // The stub answers with a bare JSON string, the new course id.
        server.ok("/micro-school/course/createDraftCourse", "\"k9\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLessonActivity.class);
        intent.putExtra("classId", "c9");
        intent.putExtra("teacherId", MicroSchoolTestServer.USER_ID);
        NewLessonActivity screen = Robolectric.buildActivity(NewLessonActivity.class, intent).setup().get();

        screen.findViewById(R.id.tagText).performClick();
        ShadowActivity.IntentForResult toTags = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AppTagsActivity.class.getName(), toTags.intent.getComponent().getClassName());
        AppTagsActivity tags = Robolectric.buildActivity(AppTagsActivity.class, toTags.intent).setup().get();
        // The label editor's input is found by walking the decor view, since no id for it is
        // referenced here.
        EditText labels = findEdit(tags.getWindow().getDecorView());
        // Mixes a full-width "，" with an ASCII "," and repeats 心内科; after the round trip both
        // separators split, the duplicate is dropped and the order is kept, giving "心内科, 心电图".
        labels.setText("心内科，心电图,心内科");
        clickText(tags.getWindow().getDecorView(), "完成");
        // The tag screen's own result intent is handed to the form as if it had returned by
        // itself.
        shadowOf(screen).receiveResult(toTags.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("心内科, 心电图", ((TextView) screen.findViewById(R.id.tagText)).getText().toString());

        ((EditText) screen.findViewById(R.id.nameEdit)).setText("心电图入门");
        screen.findViewById(R.id.nextBtn).performClick();
        // Submitting sends the request asynchronously; the form finishes only after the answer
        // arrives, so the body is read after this wait.
        MicroSchoolTestServer.await("the draft", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String request = server.request("/course/createDraftCourse");
        // No time was picked on the form, so the draft request must not carry beginTime; the
        // request text is the failure message to show what was sent.
        assertTrue(request, request.contains("\"theme\":\"心电图入门\"") && request.contains("\"classId\":\"c9\"")
                && request.contains("心电图") && !request.contains("beginTime"));
    }

    /**
     * Depth-first, in child order, returning the first EditText met, or null when the tree holds
     * none.
     */
    static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Matches on exact text; contentEquals compares the characters, so styled text still matches.
     * performClick returns false when the matching view has no click listener, and the search then
     * goes on to later views rather than stopping.
     */
    static boolean clickText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
