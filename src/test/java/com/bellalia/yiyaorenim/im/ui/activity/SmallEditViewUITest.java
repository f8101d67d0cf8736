/*
 * Drives the small text editor the way a group settings screen would. openFrom starts it for a
 * result from a host activity, checks the request code and target class of that start, then builds
 * the editor from the very intent the host sent. The two tests then read the screen, and the
 * result the editor hands back on save or on back.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.yiyaorenim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Renaming a group chat: the group settings screen opens this editor and reads "key_text" back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmallEditViewUITest {

    /**
     * Request code the host passes to openUI; openFrom checks that the recorded start carries it
     * back unchanged.
     */
    private static final int REQUEST_CODE_EDIT_TEXT = 10002;

    private ActivityController<SmallEditViewUI> openFrom(AppCompatActivity settings, String name) {
        SmallEditViewUI.openUI(settings, 16, "编辑群聊名称", name, 1, REQUEST_CODE_EDIT_TEXT);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_EDIT_TEXT, started.requestCode);
        assertEquals(SmallEditViewUI.class.getName(), started.intent.getComponent().getClassName());
        // setup runs the editor through create, start and resume with the host's intent, so its
        // title, text and counter come from what openUI put in.
        return Robolectric.buildActivity(SmallEditViewUI.class, started.intent).setup();
    }

    @Test
    public void savingReturnsTheEditedNameWithinTheLimit() {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmallEditViewUI editor = openFrom(settings, "项目群").get();

        assertEquals("编辑群聊名称", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        EditText text = editor.findViewById(R.id.et_text);
        assertEquals("项目群", text.getText().toString());
        assertEquals("3/16", ((TextView) editor.findViewById(R.id.tv_count)).getText().toString());

        // This is 22 characters: 2 spaces, 18 Chinese numerals, 2 spaces. The counter reading
        // 16/16 shows the field keeps only the first 16, which are the two leading spaces and 14
        // numerals.
        text.setText("  一二三四五六七八九十一二三四五六七八  ");
        assertEquals("16/16", ((TextView) editor.findViewById(R.id.tv_count)).getText().toString());
        editor.findViewById(R.id.tv_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Saving trims the kept 16, so the 14 numerals left are what comes back under key_text.
        assertEquals("一二三四五六七八九十一二三四", shadowOf(editor).getResultIntent().getStringExtra("key_text"));
    }

    @Test
    public void leavingWithoutSavingReturnsNoText() {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmallEditViewUI editor = openFrom(settings, "项目群").get();
        editor.findViewById(R.id.tv_back).performClick();

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // A back press may finish without any result intent, so a null intent counts the same as
        // one without key_text.
        assertNull(result == null ? null : result.getStringExtra("key_text"));
    }
}
