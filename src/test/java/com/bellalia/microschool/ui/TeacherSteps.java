package com.bellalia.microschool.ui;

import static com.bellalia.microschool.MicroSchoolTestServer.await;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;

/** Test helper: a teacher's steps in the lecture hall, as typed and tapped in its screens. */
public final class TeacherSteps {
    private TeacherSteps() {
    }

    public static MyLessonActivity openHall() {
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        feed.findViewById(R.id.lessonBtn).performClick();
        MyLessonActivity hall = SchoolStart.next(feed);
        TextView title = hall.findViewById(R.id.title);
        await("the hall", () -> "我的讲堂".contentEquals(title.getText()));
        return hall;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Creates a recorded lesson on the hall's form, as typed; the hall then lists it. */
    public static void create(MyLessonActivity hall, String theme, boolean chat) {
        create(hall, theme, chat, false);
    }

    /**
     * Creates a lesson on the hall's form, as typed (a live one starts when the time picker proposes, in an hour);
     * the hall then lists it.
     */
    public static void create(MyLessonActivity hall, String theme, boolean chat, boolean live) {
        RecyclerView list = hall.findViewById(R.id.swipe_target);
        hall.findViewById(R.id.createLessonBtn).performClick();
        NewLessonActivity form = SchoolStart.next(hall);
        ((EditText) form.findViewById(R.id.nameEdit)).setText(theme);
        if (chat) {
            form.findViewById(R.id.chatLayout).performClick();
        }
        if (live) {
            form.findViewById(R.id.lecture_type_layout).performClick();
            SchoolStart.dialog().findViewById(R.id.tv_type_live).performClick();
            form.findViewById(R.id.time_text).performClick();
            SchoolStart.dialog().findViewById(R.id.tv_confirm).performClick();
        }
        form.findViewById(R.id.nextBtn).performClick();
        await("the lesson stored", form::isFinishing);
        SchoolStart.returnResult(hall, form);
        // the newest lesson comes first, under the hall's header
        await("the hall lists it", () -> theme(SchoolStart.row(list, 1)).contains(theme));
    }

    public static String theme(View row) {
        TextView theme = row.findViewById(R.id.wxt_item_course_theme);
        return theme == null ? "" : theme.getText().toString();
    }

    public static LessonDetailActivity openRow(MyLessonActivity hall, int position) {
        SchoolStart.row(hall.findViewById(R.id.swipe_target), position).performClick();
        LessonDetailActivity detail = SchoolStart.next(hall);
        TextView title = detail.findViewById(R.id.titleText);
        await("the detail", () -> title.getText().length() > 0);
        return detail;
    }

    /** Publishes the lesson from its detail (a recorded one after the question), through the publish screen. */
    public static void publish(LessonDetailActivity detail) {
        detail.findViewById(R.id.publishBtn).performClick();
        await("the publish question or screen", () -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null
                || SchoolStart.dialog() instanceof MessageDialog && SchoolStart.dialog().isShowing());
        if (SchoolStart.dialog() instanceof MessageDialog && SchoolStart.dialog().isShowing()) {
            ((MessageDialog) SchoolStart.dialog()).btn1.performClick();
        }
        NewLessonCreateActivity publish = SchoolStart.next(detail);
        publish.findViewById(R.id.completeBtn).performClick();
        await("published", publish::isFinishing);
    }
}
