/*
 * Runs the teacher's lesson jobs end to end on the shared AppServer, whose in-memory tables
 * (server.data) the tests read and also edit directly. setUp signs the teacher in. Screen steps go
 * through TeacherSteps and SchoolStart: opening the hall, creating and publishing, getting the
 * activity a tap started, and tapping by text. Several tests change stored rows behind the app,
 * such as status, labels, beginTime and cloned copies, then sign a second user in and check what
 * the feed and its lists show. The private helpers drive pull gestures on the pull-to-refresh
 * view, open the edit screen through the more menu, and decode the QR picture with ZXing.
 */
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
        // Runs after every test so screens a test left open do not carry into the next one.
        SchoolStart.closeAll();
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        // Each test starts as this teacher; tests that check the feed sign a second user in
        // afterwards.
        SchoolStart.signIn(server, "13800000001", "王老师");
    }

    /**
     * The rows returned are the server's stored objects, so a put on one is seen by the next
     * request; several tests below rely on this to change a lesson behind the app.
     */
    private List<JSONObject> courses() {
        return server.data.table("school_courses");
    }

    @Test
    public void createdLessonsAreListedInTheHallAndOpenTheirDetail() {
        MyLessonActivity hall = TeacherSteps.openHall();
        hall.findViewById(R.id.createLessonBtn).performClick();
        NewLessonActivity form = SchoolStart.next(hall);
        // With no name entered, the form shows a toast and stays open.
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The lesson created with true is stored with form "1"; the second one created sits at
        // index 1 of the table.
        TeacherSteps.create(hall, "心电图入门", false);
        TeacherSteps.create(hall, "超声读片", true);
        assertEquals(2, courses().size());
        assertEquals("1", courses().get(1).getString("form"));

        // With two lessons, row 1 opens the one created last, so the hall lists the newest first
        // below its row 0.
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
        // Publishing writes status "9" into the stored row.
        assertEquals("9", courses().get(0).getString("status"));

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        // Two rows for one published lesson; the lesson is row 1, below row 0.
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        assertTrue(TeacherSteps.theme(SchoolStart.row(list, 1)).contains("超声读片"));

        feed.findViewById(R.id.searchLayout).performClick();
        WXTMainSearchActivity search = SchoolStart.next(feed);
        EditText key = search.findViewById(R.id.search_edit);
        key.setText("胸片");
        // A keyword that matches no theme shows ll_empty; a substring of the theme ("读片") hides it
        // again.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.ll_empty);
        await("no result", () -> empty.getVisibility() == View.VISIBLE);
        key.setText("读片");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the result", () -> empty.getVisibility() == View.GONE);
    }

    @Test
    public void aPublishedLessonIsGivenTheCirclesTheTeacherMayPublishTo() {
        MyLessonActivity hall = TeacherSteps.openHall();
        // Created with the four-argument form, which this test and the forecast tests use for
        // lessons that are then published.
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        EditLessonActivity edit = openEdit(detail);
        TextView range = edit.findViewById(R.id.publishText);
        // Before any circle is chosen, the range row shows the open-to-all text.
        assertEquals("面向全员开放", range.getText().toString());
        range.performClick();
        // next() returns the activity the tap started, here the circle chooser.
        android.app.Activity circles = SchoolStart.next(edit);
        View shown = circles.getWindow().getDecorView();
        // open to all teachers: 心内科圈 and 全科医学圈; 超声圈 only to the teachers it lists
        await("the circles", () -> SchoolStart.find(shown, "全科医学圈") != null);
        assertTrue(SchoolStart.find(shown, "超声圈") == null);
        SchoolStart.tap(shown, "心内科圈");
        SchoolStart.tap(shown, "全科医学圈");
        SchoolStart.tap(shown, "完成");
        // The chooser's result is handed back to the edit screen, which then sums up the choice as
        // the first circle plus a count.
        SchoolStart.returnResult(edit, circles);
        assertEquals("心内科圈等2个科室", range.getText().toString());
        edit.findViewById(R.id.completeBtn).performClick();
        await("saved", edit::isFinishing);
        // The saved ids are compared as exact JSON text, so their order matters as well as their
        // set.
        assertEquals("[\"c1\",\"c3\"]", courses().get(0).getJSONArray("circleIds").toJSONString());

        // the range screen again: the course's own circles checked
        edit = openEdit(detail);
        edit.findViewById(R.id.publishText).performClick();
        android.app.Activity ranges = SchoolStart.next(edit);
        View again = ranges.getWindow().getDecorView();
        await("the circles", () -> SchoolStart.find(again, "全科医学圈") != null);
        // On reopening, the circles saved above come back checked.
        assertTrue(((android.widget.CheckBox) SchoolStart.find(again, "心内科圈")).isChecked());
        assertTrue(((android.widget.CheckBox) SchoolStart.find(again, "全科医学圈")).isChecked());
        // left by its title bar's 返回, under 发布范围
        assertTrue(SchoolStart.find(again, "发布范围") != null);
        SchoolStart.tap(again, "返回");
        // The title bar's back tap finishes the range screen.
        assertTrue(ranges.isFinishing());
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
        // Discarding opens a menu dialog; the main looper is idled so it shows before its option
        // is tapped, and again before the confirm dialog's btn1 is pressed.
        edit.findViewById(R.id.discardText).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "下架课程");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((MessageDialog) SchoolStart.dialog()).btn1.performClick();
        await("taken down", edit::isFinishing);
        // Taking down the never-published lesson removes its row, so the table ends empty.
        assertTrue(courses().isEmpty());
    }

    /** Under the start's graphics (NATIVE), so that the code's picture can be read back. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLessonAheadIsInTheFeedsForecastAndSharedByItsCode() {
        // the industry the teacher chose at sign-up (ChooseProfessionActivity) stands for the department
        server.data.byField("users", "telephone", "13800000001").put("industry", "医疗机构");
        // Two lessons are created and published; the first, made with the four-argument form, is
        // the one that shows as a lesson ahead below.
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        TeacherSteps.create(hall, "超声读片", true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        // Waits for the rows, then for row 0's counters, which load on their own.
        await("the feed", () -> TeacherSteps.rows(list) == 3);
        await("the counts", () -> "课程预告(1)".contentEquals(((TextView) SchoolStart.row(list, 0).findViewById(R.id.tv_course_review)).getText()));
        // Row 0 carries both counters: one lesson ahead and one for review.
        assertEquals("课程回顾(1)", ((TextView) SchoolStart.row(list, 0).findViewById(R.id.course_advance_notice)).getText().toString());
        SchoolStart.row(list, 0).findViewById(R.id.tv_course_review).performClick();
        // Tapping the ahead counter opens WXTCourseReviewActivity listing the single lesson ahead.
        com.bellalia.microschool.ui.coursereview.WXTCourseReviewActivity ahead = SchoolStart.next(feed);
        RecyclerView aheadList = ahead.findViewById(R.id.swipe_target);
        await("the lesson ahead", () -> TeacherSteps.rows(aheadList) == 1);
        assertTrue(TeacherSteps.theme(SchoolStart.row(aheadList, 0)).contains("心电图入门"));

        SchoolStart.row(aheadList, 0).performClick();
        LessonDetailActivity detail = SchoolStart.next(ahead);
        TextView teacher = detail.findViewById(R.id.nameText);
        await("the teacher", () -> teacher.getText().length() > 0);
        // The teacher's line joins the user's name and the industry set on the stored user above
        // with "|".
        assertEquals("王老师|医疗机构", teacher.getText().toString());
        View share = detail.findViewById(R.id.shareBtn);
        await("the share button", () -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        // the share address comes first, then the sheet
        await("the share sheet", () -> SchoolStart.dialog() != null && SchoolStart.dialog().isShowing()
                && SchoolStart.find(SchoolStart.dialog().getWindow().getDecorView(), "二维码") != null);
        ((View) SchoolStart.find(SchoolStart.dialog().getWindow().getDecorView(), "二维码").getParent()).performClick();
        LessonQRCodeActivity code = SchoolStart.next(detail);
        assertEquals("心电图入门", ((TextView) code.findViewById(R.id.tv_course_name)).getText().toString());
        android.widget.ImageView image = code.findViewById(R.id.iv_qr_code);
        // the code the server made is loaded over the placeholders; scanned, it is the lesson's whole share address
        await("the code", () -> scan(image) != null);
        assertEquals(System.getProperty("bellalia.envi.0") + "/micro-school/web/course/"
                + server.data.byField("school_courses", "theme", "心电图入门").getString("courseId"), scan(image));
    }

    /**
     * The lessons ahead by label: a label whose lesson has gone meanwhile shows the empty page, not the rows shown
     * before it; all of them again (the label tapped off) page on past the first ten.
     */
    @Test
    public void theLessonsAheadByLabelShowTheEmptyPageAndAllOfThemPageOn() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // The stored row itself, so the label set here and the status set later take effect on the
        // server.
        JSONObject ecg = courses().get(0);
        ecg.put("lables", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList("心电")));
        // eleven more of the teacher's lessons ahead, under another label, as stored
        for (int i = 1; i <= 11; i++) {
            // A copy of the published row without its courseId, so each insert is stored as its
            // own lesson.
            JSONObject other = (JSONObject) ecg.clone();
            other.remove("courseId");
            other.put("theme", "超声读片" + i);
            other.put("lables", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList("超声")));
            // Each copy starts i minutes after the first: i = 11 adds 660,000 ms, so 超声读片11 starts
            // last and is expected last.
            other.put("beginTime", ecg.getLongValue("beginTime") + i * 60000L);
            server.data.insert("school_courses", "courseId", other);
        }

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        // Twelve lessons ahead: the first plus eleven copies.
        await("the counts", () -> TeacherSteps.rows(list) > 0
                && "课程预告(12)".contentEquals(((TextView) SchoolStart.row(list, 0).findViewById(R.id.tv_course_review)).getText()));
        SchoolStart.row(list, 0).findViewById(R.id.tv_course_review).performClick();
        com.bellalia.microschool.ui.coursereview.WXTCourseReviewActivity ahead = SchoolStart.next(feed);
        RecyclerView aheadList = ahead.findViewById(R.id.swipe_target);
        // The first page holds ten rows, and the label chip counts one lesson for 心电.
        await("the first ten", () -> TeacherSteps.rows(aheadList) == 10 && SchoolStart.find(ahead.findViewById(R.id.lesson_tags), "心电(1)") != null);

        // the platform's review shields the 心电 lesson (its back office: no screen of the app does)
        ecg.put("status", "10");
        View empty = ahead.findViewById(R.id.ll_empty), rows = ahead.findViewById(R.id.data_container);
        // Tapping the chip filters by label; with the 心电 lesson's status now "10", the filter
        // finds nothing, so ll_empty shows and data_container is hidden.
        SchoolStart.tap(ahead.findViewById(R.id.lesson_tags), "心电(1)");
        await("the empty page", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());

        // A second tap takes the label off, so all the lessons ahead load again from the first
        // page.
        SchoolStart.tap(ahead.findViewById(R.id.lesson_tags), "心电(1)");
        await("all of them again", () -> rows.getVisibility() == View.VISIBLE);
        assertEquals(10, TeacherSteps.rows(aheadList));
        pullUp(ahead.findViewById(R.id.ptr_root));
        // Pulling up loads the next page, adding the eleventh row, whose theme is the copy that
        // starts last.
        await("the eleventh", () -> TeacherSteps.rows(aheadList) == 11);
        assertTrue(TeacherSteps.theme(SchoolStart.row(aheadList, 10)).contains("超声读片11"));
    }

    /** A full first page of lessons ahead, pulled down: it loads again and shows the lesson published meanwhile. */
    @Test
    public void theLessonsAheadPulledDownShowTheLessonPublishedMeanwhile() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        JSONObject ecg = courses().get(0);
        // nine more of the teacher's lessons ahead, as stored: a full first page of ten
        for (int i = 1; i <= 9; i++) {
            // Nine copies plus the first fill exactly one page of ten.
            JSONObject other = (JSONObject) ecg.clone();
            other.remove("courseId");
            other.put("theme", "超声读片" + i);
            other.put("beginTime", ecg.getLongValue("beginTime") + i * 60000L);
            server.data.insert("school_courses", "courseId", other);
        }

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the counts", () -> TeacherSteps.rows(list) > 0
                && "课程预告(10)".contentEquals(((TextView) SchoolStart.row(list, 0).findViewById(R.id.tv_course_review)).getText()));
        SchoolStart.row(list, 0).findViewById(R.id.tv_course_review).performClick();
        com.bellalia.microschool.ui.coursereview.WXTCourseReviewActivity ahead = SchoolStart.next(feed);
        RecyclerView aheadList = ahead.findViewById(R.id.swipe_target);
        await("the first ten", () -> TeacherSteps.rows(aheadList) == 10);
        assertTrue(TeacherSteps.theme(SchoolStart.row(aheadList, 0)).contains("心电图入门"));

        // meanwhile a lesson starting a minute before the first one is published
        JSONObject sooner = (JSONObject) ecg.clone();
        sooner.remove("courseId");
        sooner.put("theme", "胸片入门");
        // One minute before the first lesson, so it sorts to the top once the list reloads.
        sooner.put("beginTime", ecg.getLongValue("beginTime") - 60000L);
        server.data.insert("school_courses", "courseId", sooner);
        com.bellalia.microschool.view.PTRNestScrollView pull = ahead.findViewById(R.id.ptr_root);
        pullDown(pull);
        await("the list loaded again", () -> !pull.isRefreshing()
                && TeacherSteps.theme(SchoolStart.row(aheadList, 0)).contains("胸片入门"));
        // Still ten rows: the reload brings back only the first page, and the eleventh lesson now
        // falls outside it.
        assertEquals(10, TeacherSteps.rows(aheadList));
    }

    /** Pulls the list down at its top, as a finger does, past the distance that refreshes. */
    private static void pullDown(View pull) {
        // The whole screen is measured and laid out so that the pull view has a real width and
        // height for the touch coordinates.
        View screen = pull.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ((com.bellalia.microschool.view.PTRNestScrollView) pull).getRefreshableView().scrollTo(0, 0);
        long now = android.os.SystemClock.uptimeMillis();
        // The drag starts 100 px from the top, at the horizontal centre.
        float x = pull.getWidth() / 2f, from = 100f;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves of 60 px, 20 ms apart, carry the finger 600 px down within 200 ms; it lifts at
        // 250 ms.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, from + 60 * i, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP, x, from + 600, 0));
    }

    /** Pulls the list up at its end, as a finger does, past the distance that loads more. */
    private static void pullUp(View pull) {
        View screen = pull.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ((com.bellalia.microschool.view.PTRNestScrollView) pull).getRefreshableView().scrollTo(0, 100000);
        long now = android.os.SystemClock.uptimeMillis();
        // The drag starts 100 px above the bottom and moves 600 px up in ten 60 px steps, the
        // mirror of pullDown.
        float x = pull.getWidth() / 2f, from = pull.getHeight() - 100f;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, from - 60 * i, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP, x, from - 600, 0));
    }

    /** The text of the QR code the image shows, or null while it shows none. */
    public static String scan(android.widget.ImageView image) {
        // Anything other than a BitmapDrawable, such as a placeholder, counts as no code yet.
        if (!(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return null;
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the format
        // RGBLuminanceSource reads.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException none) {
            // ReaderException covers not-found, checksum and format failures, so an unreadable
            // picture gives null and callers keep polling.
            return null;
        }
    }

    @Test
    public void aLiveLessonPastItsTimeIsRescheduledAsItGoesOut() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        // The stored row; its beginTime is moved a minute into the past before publishing.
        JSONObject course = courses().get(0);
        // the hour passes before the teacher publishes it
        course.put("beginTime", System.currentTimeMillis() - 60000);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        detail.findViewById(R.id.publishBtn).performClick();
        NewLessonCreateActivity publish = SchoolStart.next(detail);
        // Completing the publish with a past start time shows a dialog instead of publishing.
        publish.findViewById(R.id.completeBtn).performClick();
        android.view.View ask = SchoolStart.dialog().getWindow().getDecorView();
        View title = SchoolStart.find(ask, "开课时间早于当前时间，请改期后发布");
        assertTrue(title != null);
        // the time row under the title opens the picker, which proposes an hour from now
        ((android.view.ViewGroup) title.getParent()).getChildAt(1).performClick();
        // Confirms the picker's proposed time, then the dialog's 确定, which saves it.
        SchoolStart.dialog().findViewById(R.id.tv_confirm).performClick();
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "确定");
        await("the new time", () -> SchoolStart.dialog() instanceof MessageDialog && SchoolStart.dialog().isShowing());
        // The stored start time is now in the future, and the MessageDialog's btn1 then confirms
        // publishing, which writes status "1".
        assertTrue(course.getLongValue("beginTime") > System.currentTimeMillis());
        ((MessageDialog) SchoolStart.dialog()).btn1.performClick();
        await("published", publish::isFinishing);
        assertEquals("1", course.getString("status"));
    }

    @Test
    public void aShieldedLessonShowsItsReasonAndTakesAnAppeal() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // the platform's review shields it (its back office: no screen of the app does)
        JSONObject course = courses().get(0);
        // Status "10" and a reason are set on the stored row before the hall is opened again, so
        // the fresh list shows the lesson as shielded.
        course.put("status", "10");
        course.put("shieldReason", "课程含有广告内容");

        hall = TeacherSteps.openHall();
        SchoolStart.row(hall.findViewById(R.id.swipe_target), 1).performClick();
        com.bellalia.microschool.ui.shieldcourse.ShieldCourseActivity shielded = SchoolStart.next(hall);
        TextView reason = shielded.findViewById(R.id.reason);
        TextView appeal = shielded.findViewById(R.id.appeal);
        // The reason is loaded asynchronously, and the appeal button is enabled once it is.
        await("the reason", () -> "课程含有广告内容".contentEquals(reason.getText()) && appeal.isEnabled());
        appeal.performClick();
        android.app.Dialog form = SchoolStart.dialog();
        // Confirming with an empty reason only shows a toast; the dialog stays open for the text.
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入申诉理由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_reason)).setText("内容为学术讨论，不含广告");
        form.findViewById(R.id.tv_confirm).performClick();
        await("appealing", () -> "申诉中".contentEquals(appeal.getText()));
        // The appeal text is stored as content in the school_appeals table, and the dialog closes.
        assertEquals("内容为学术讨论，不含广告", server.data.table("school_appeals").get(0).getString("content"));
        assertFalse(form.isShowing());
    }

    /** The detail's "more" menu, then its "编辑课程"; the edit screen once it shows the lesson. */
    private static EditLessonActivity openEdit(LessonDetailActivity detail) {
        detail.findViewById(R.id.moreBtn).performClick();
        com.bellalia.microschool.ui.moreoperate.MoreOperateActivity more = SchoolStart.next(detail);
        // The menu's list is the first child of the content view; its row 0 is the 编辑课程 operation.
        RecyclerView operations = (RecyclerView) ((android.view.ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        SchoolStart.row(operations, 0).performClick();
        EditLessonActivity edit = SchoolStart.next(more);
        TextView theme = edit.findViewById(R.id.themeTitle);
        // The edit screen loads the lesson asynchronously, so it is returned only once the theme
        // has been filled in.
        await("the lesson to edit", () -> theme.getText().length() > 0);
        return edit;
    }
}
