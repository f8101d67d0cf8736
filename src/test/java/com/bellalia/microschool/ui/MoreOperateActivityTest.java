/*
 * Covers the "more" screen a detail page opens for a result. The screen's list entry at position 0
 * opens EditLessonActivity with the course id. When the editor reports a discard, the screen
 * finishes and tells its own caller the course was deleted, so the discard also closes the detail.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.ui.moreoperate.MoreOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The detail page's "more" screen: editing, and a discard made there closes the detail too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MoreOperateActivityTest {

    @Test
    public void aDiscardInTheEditorIsReportedAsDeleted() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        WxtCourseItemModel course = new WxtCourseItemModel();
        course.classId = "c1";
        course.courseId = "k1";
        // Launched for a result with request code 98; only the course's ids are set, enough for
        // the entries to build their intents.
        MoreOperateActivity.launch(detail, course, 98);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(98, started.requestCode);
        MoreOperateActivity more = Robolectric.buildActivity(MoreOperateActivity.class, started.intent).setup().get();

        // The list is reached as the first child of the content frame rather than by id, so this
        // relies on the RecyclerView being the layout's root.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the edit entry, as the next assertions show by its target class and the
        // "courseId" extra k1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(EditLessonActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        assertEquals("k1", toEdit.intent.getStringExtra("courseId"));

        // Replays the editor's answer: RESULT_OK with has_discard=true is turned into finishing
        // with delete_result=true for the detail.
        shadowOf(more).receiveResult(toEdit.intent, Activity.RESULT_OK, new Intent().putExtra("has_discard", true));
        assertTrue(more.isFinishing());
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("delete_result", false));
    }
}
