/*
 * Drives the course-name editor through its static jump entry and back. A plain host activity
 * calls jump, and the for-result intent it records is replayed to build the editor. The test then
 * edits the text and reads the result the editor set before finishing. The editor takes its title
 * and prefilled text from jump's arguments, keeps save disabled while the name is unchanged, and
 * returns the trimmed name as the "content" extra.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Editing a course name the way EditLessonActivity opens the editor (MicroModifyNameActivity.jump). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MicroModifyNameActivityTest {

    @Test
    public void editedNameComesBackAsContent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 7, is the request code checked below; the strings become the title
        // and the prefilled text asserted after the editor is built.
        MicroModifyNameActivity.jump(host, "课程名称", "请输入课程名称", "旧的名称", 20, 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        // Robolectric only records the started intent, so the editor is built from it here to
        // receive the extras jump packed.
        MicroModifyNameActivity screen = Robolectric.buildActivity(MicroModifyNameActivity.class, started.intent).setup().get();
        assertEquals("课程名称", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        EditText edit = screen.findViewById(R.id.editText);
        assertEquals("旧的名称", edit.getText().toString());

        TextView save = screen.findViewById(R.id.save_btn);
        // Retyping the prefilled value is the unchanged case, which must leave the save button
        // disabled.
        edit.setText("旧的名称");
        assertFalse("an unchanged name cannot be saved", save.isEnabled());
        // Leading and trailing spaces are given on purpose: the "content" extra read at the end is
        // expected without them.
        edit.setText("  新的名称 ");
        assertTrue(save.isEnabled());
        save.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("新的名称", result.getStringExtra("content"));
    }
}
