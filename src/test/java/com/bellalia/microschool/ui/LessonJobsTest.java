package com.bellalia.microschool.ui;

import static com.bellalia.microschool.MicroSchoolTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.AppServer;

/**
 * The lesson jobs of the micro-school on the app's server stand-in, from the course feed the router opens: the
 * lecture hall lists what its teacher creates, a lesson's detail, publishing it into the feed, the search, editing
 * and taking a lesson down.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {
    @After
    public void tearDown() {
        SchoolStart.closeAll();
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        SchoolStart.signIn(server, "13800000001", "王老师");
    }

    private List<JSONObject> courses() {
        return server.data.table("school_courses");
    }

    @Test
    public void createdLessonsAreListedInTheHallAndOpenTheirDetail() {
        MyLessonActivity hall = TeacherSteps.openHall();
        hall.findViewById(R.id.createLessonBtn).performClick();
        NewLessonActivity form = SchoolStart.next(hall);
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        TeacherSteps.create(hall, "心电图入门", false);
        TeacherSteps.create(hall, "超声读片", true);
        assertEquals(2, courses().size());
        assertEquals("1", courses().get(1).getString("form"));

        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        assertTrue(((TextView) detail.findViewById(R.id.titleText)).getText().toString().contains("超声读片"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.publishBtn).getVisibility());
        assertEquals("开课时间待定", ((TextView) detail.findViewById(R.id.memberText)).getText().toString());
    }

    @Test
    public void aPublishedLessonIsInTheFeedAndFoundBySearch() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        assertEquals("9", courses().get(0).getString("status"));

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        assertTrue(TeacherSteps.theme(SchoolStart.row(list, 1)).contains("超声读片"));

        feed.findViewById(R.id.searchLayout).performClick();
        WXTMainSearchActivity search = SchoolStart.next(feed);
        EditText key = search.findViewById(R.id.search_edit);
        key.setText("胸片");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.ll_empty);
        await("no result", () -> empty.getVisibility() == View.VISIBLE);
        key.setText("读片");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the result", () -> empty.getVisibility() == View.GONE);
    }

    @Test
    public void editSavesTheIntroductionAndTakingDownRemovesTheDraft() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        detail.findViewById(R.id.moreBtn).performClick();
        EditLessonActivity edit = openEdit(detail);
        ((EditText) edit.findViewById(R.id.introEdit)).setText("从导联讲起");
        edit.findViewById(R.id.completeBtn).performClick();
        await("saved", edit::isFinishing);
        assertEquals("从导联讲起", courses().get(0).getString("introduce"));

        edit = openEdit(detail);
        edit.findViewById(R.id.discardText).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "下架课程");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((MessageDialog) SchoolStart.dialog()).btn1.performClick();
        await("taken down", edit::isFinishing);
        assertTrue(courses().isEmpty());
    }

    /** The detail's "more" menu, then its "编辑课程"; the edit screen once it shows the lesson. */
    private static EditLessonActivity openEdit(LessonDetailActivity detail) {
        detail.findViewById(R.id.moreBtn).performClick();
        com.bellalia.microschool.ui.moreoperate.MoreOperateActivity more = SchoolStart.next(detail);
        RecyclerView operations = (RecyclerView) ((android.view.ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        SchoolStart.row(operations, 0).performClick();
        EditLessonActivity edit = SchoolStart.next(more);
        TextView theme = edit.findViewById(R.id.themeTitle);
        await("the lesson to edit", () -> theme.getText().length() > 0);
        return edit;
    }
}
