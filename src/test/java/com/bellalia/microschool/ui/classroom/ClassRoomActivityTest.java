/*
 * Tests the live classroom, ClassRoomActivity, when it is entered through ClassRoomActivity.launch
 * from a plain host Activity and answered by a stubbed MicroSchoolTestServer. Each test stubs
 * learn/start and the message paths, then launches with a role and a course id. It builds the room
 * from the host's next started intent and polls with await for the view, fragment or recorded
 * request it checks. Text is found by walking the view tree after a forced measure and layout.
 * Threads running the comment strip's task are found by their stack frames, so tests can show that
 * relaunching through newIntent, and destroying the room, each end that thread. tearDown closes
 * any room still held in open before stopping the server.
 */
package com.bellalia.microschool.ui.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** A student in a live voice course, entered the way the course detail enters it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ClassRoomActivityTest {
    /**
     * Created per test in setUp and stopped last in tearDown.
     */
    private MicroSchoolTestServer server;
    /** The classroom a test left open: closed after it, so its polling stops with the test. */
    private ActivityController<ClassRoomActivity> open;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        // The room is closed before the server stops. open stays null when a test keeps its own
        // controller or clears the field itself.
        if (open != null) open.pause().stop().destroy();
        server.stop();
    }

    /**
     * Depth-first search that returns true on the first TextView whose text contains the given
     * substring. Rows of a RecyclerView exist as children only after a layout pass, so callers lay
     * the list out first.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void studentSeesTheTeachersExplanations() {
        MicroSchoolTestServer.initModule();
        // now sets the course's beginTime one minute in the past and stamps the message, so both
        // are current while the test runs.
        long now = System.currentTimeMillis();
        // One teacher message from t1, and a user lookup that gives t1 a name.
        server.ok("/micro-school/learn/start", "{\"courseId\":\"k1\",\"classId\":\"c1\",\"ownerId\":\"t1\","
                + "\"learnRecordId\":\"r1\",\"theme\":\"心电图入门\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/polling", "{\"commentCount\":0,\"onlineCount\":3,\"ts\":" + now + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[{\"id\":\"m1\",\"courseId\":\"k1\","
                        + "\"sendUserId\":\"t1\",\"sendTime\":" + now + ",\"role\":0,\"content\":{\"msgType\":0,\"text\":\"大家好，今天讲心电图\"}}]}")
                .ok("/auth2/v2/user/getSimpleUser", "[{\"userId\":\"t1\",\"name\":\"张老师\"}]");
        // The host's shadow captures the intent that launch builds, and the room is built from
        // that intent.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        // Kept in a local variable rather than open, so this test closes the room itself at the
        // end.
        ActivityController<ClassRoomActivity> controller = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        final ClassRoomActivity classroom = controller.get();
        final RecyclerView list = classroom.findViewById(R.id.list);
        // The list is measured and laid out on every poll, because rows for newly loaded messages
        // appear only after a layout.
        MicroSchoolTestServer.await("the explanation", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return containsText(list, "大家好，今天讲心电图");
        });
        // The course id is sent to learn/start as a query parameter.
        assertTrue(server.request("/micro-school/learn/start").contains("courseId=k1"));
        assertTrue(((com.bellalia.microschool.view.MarqueeView) classroom.findViewById(R.id.tv_course_name))
                .getContent().contains("心电图入门"));
        // Needed because this controller is not in open, so tearDown would leave it running.
        controller.pause().stop().destroy();
    }

    @Test
    public void aStudentsRewardIsPostedAndTheDialogCloses() {
        MicroSchoolTestServer.initModule();
        long now = System.currentTimeMillis();
        server.ok("/micro-school/learn/start", "{\"courseId\":\"k1\",\"classId\":\"c1\",\"ownerId\":\"t1\","
                + "\"learnRecordId\":\"r1\",\"theme\":\"心电图入门\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}")
                .ok("/micro-school/learn/reward", "null");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        // Stored in open so tearDown closes the room even when an assertion fails.
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        MicroSchoolTestServer.await("the student menu", () -> classroom.findViewById(R.id.student_reward) != null);
        classroom.findViewById(R.id.student_reward).performClick();
        // The reward dialog is found through the support fragment manager by its tag, app_reward.
        MicroSchoolTestServer.await("the reward dialog", () -> classroom.getSupportFragmentManager().findFragmentByTag("app_reward") != null);
        final androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                classroom.getSupportFragmentManager().findFragmentByTag("app_reward");
        RecyclerView options = dialog.getView().findViewById(R.id.reward_options);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        // Taps the option at adapter position 1. The request asserted below must then carry amount
        // 5 and type 2.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The dialog has closed once its tag no longer resolves to a fragment.
        MicroSchoolTestServer.await("the reward", () -> classroom.getSupportFragmentManager().findFragmentByTag("app_reward") == null);
        String request = server.request("/micro-school/learn/reward");
        // The request body is the assertion message, so a failure shows what was sent.
        assertTrue(request, request.contains("\"amount\":5") && request.contains("\"type\":2") && request.contains("\"courseId\":\"k1\""));
    }

    @Test
    public void theDiscussionSheetListsTheComments() {
        MicroSchoolTestServer.initModule();
        long now = System.currentTimeMillis();
        // The commentList stub keyed with msgId=d1 answers the request that names d1 with an empty
        // list, so the sheet ends with exactly one comment.
        server.ok("/micro-school/learn/start", "{\"courseId\":\"k1\",\"classId\":\"c1\",\"ownerId\":\"t1\","
                + "\"learnRecordId\":\"r1\",\"theme\":\"心电图入门\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}")
                .ok("/micro-school/learn/commentList", "{\"more\":false,\"messageList\":[{\"id\":\"d1\",\"courseId\":\"k1\","
                        + "\"sendUserId\":\"s1\",\"sendTime\":" + now + ",\"content\":{\"msgType\":0,\"text\":\"老师讲得清楚\"}}]}")
                .ok("/micro-school/learn/commentList?msgId=d1", "{\"more\":false,\"messageList\":[]}")
                .ok("/auth2/v2/user/getSimpleUser", "[{\"userId\":\"s1\",\"name\":\"学员甲\"}]");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        // The discussion count is tapped only after msgList has been requested, when the course
        // has started.
        MicroSchoolTestServer.await("the course", () -> server.request("/learn/msgList") != null);
        classroom.findViewById(R.id.discuss_count).performClick();
        MicroSchoolTestServer.await("the discussion", () -> classroom.getSupportFragmentManager().findFragmentByTag("tag_discuss") != null);
        androidx.fragment.app.Fragment sheet = classroom.getSupportFragmentManager().findFragmentByTag("tag_discuss");
        // The header's count comes from the single stubbed comment.
        assertEquals("共1条讨论", ((TextView) sheet.getView().findViewById(R.id.count)).getText().toString());
        RecyclerView list = sheet.getView().findViewById(R.id.discuss_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(containsText(list, "老师讲得清楚"));
        // The author's name is resolved through getSimpleUser for s1.
        assertTrue(containsText(list, "学员甲"));
    }

    @Test
    public void theTeachersTextIsSentAsAPreRecordedExplanation() {
        MicroSchoolTestServer.initModule();
        long now = System.currentTimeMillis();
        // ownerId is the test user's id, so the room is opened as a teacher by the course owner.
        server.ok("/micro-school/learn/start", "{\"courseId\":\"k1\",\"classId\":\"c1\",\"ownerId\":\"" + MicroSchoolTestServer.USER_ID
                + "\",\"learnRecordId\":\"r1\",\"theme\":\"心电图入门\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}")
                .ok("/micro-school/learn/addPreMsg", "null");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.TEACHER, "k1", "1", "", null, "ci");
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        MicroSchoolTestServer.await("the teacher's buttons", () -> classroom.findViewById(R.id.fixed_button_container) != null);
        ViewGroup buttons = classroom.findViewById(R.id.fixed_button_container);
        // The second fixed button opens the text input used below.
        buttons.getChildAt(1).performClick();
        MicroSchoolTestServer.await("the text input", () -> classroom.findViewById(R.id.input) != null);
        ((TextView) classroom.findViewById(R.id.input)).setText("今天讲心电图的基本波形");
        classroom.findViewById(R.id.send).performClick();

        MicroSchoolTestServer.await("the sent text", () -> server.request("/learn/addPreMsg") != null);
        String sent = server.request("/learn/addPreMsg");
        assertTrue(sent, sent.contains("今天讲心电图的基本波形") && sent.contains("\"courseId\":\"k1\""));
        final TextView count = classroom.findViewById(R.id.tv_prerecord_count);
        // contentEquals compares the CharSequence text directly. The count goes to 1 after one
        // pre-recorded message is sent.
        MicroSchoolTestServer.await("the pre-recorded count", () -> "1".contentEquals(count.getText()));
    }

    @Test
    public void relaunchedForAnotherCourseTheRoomTakesThatCourse() {
        MicroSchoolTestServer.initModule();
        long now = System.currentTimeMillis();
        // Two start stubs are told apart by their courseId query parameter.
        server.ok("/micro-school/learn/start?courseId=k1", "{\"courseId\":\"k1\",\"classId\":\"c1\",\"ownerId\":\"t1\","
                + "\"learnRecordId\":\"r1\",\"theme\":\"心电图入门\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/start?courseId=k2", "{\"courseId\":\"k2\",\"classId\":\"c2\",\"ownerId\":\"t1\","
                        + "\"learnRecordId\":\"r2\",\"theme\":\"超声读片\",\"form\":1,\"status\":1,\"beginTime\":" + (now - 60000) + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        final com.bellalia.microschool.view.MarqueeView name = classroom.findViewById(R.id.tv_course_name);
        // getContent can be null before start has answered, so the check guards against null.
        MicroSchoolTestServer.await("the first course", () -> name.getContent() != null && name.getContent().contains("心电图入门"));

        // Robolectric does not route a second launch to the running room, so the captured intent
        // is passed to newIntent, which delivers it through onNewIntent.
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k2", "1", "", null, "ci");
        open.newIntent(shadowOf(detail).getNextStartedActivity());
        MicroSchoolTestServer.await("the second course", () -> name.getContent() != null && name.getContent().contains("超声读片"));
    }

    /**
     * Builds a commentList response with one comment per text. Each comment uses the text as both
     * id and body, sender s1 and sendTime 1, with commas only between entries. For example,
     * comments("k1", "甲", "乙") yields two entries for course k1.
     */
    private static String comments(String course, String... texts) {
        StringBuilder list = new StringBuilder();
        for (String text : texts) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(text).append("\",\"courseId\":\"").append(course)
                    .append("\",\"sendUserId\":\"s1\",\"sendTime\":1,\"content\":{\"msgType\":0,\"text\":\"").append(text).append("\"}}");
        }
        return "{\"more\":false,\"messageList\":[" + list + "]}";
    }

    /** The threads that feed a comment strip, alive now. */
    private static java.util.Set<Thread> stripThreads() {
        // A snapshot: a thread counts when any frame in its current stack belongs to
        // ClassRoomActivity$DanmuTask. The set keeps it once however many such frames it has, and
        // a thread between runs of the task is missed.
        java.util.Set<Thread> threads = new java.util.HashSet<>();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().endsWith("ClassRoomActivity$DanmuTask") && thread.getKey().isAlive()) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    /** A new comment of the course is told to the room, as the notify socket tells it. */
    private static void commentArrives(String course) {
        // Posts to the default EventBus with the new-comment type, the course and amount 2. The
        // room reacts only if it is subscribed for that course.
        com.bellalia.microschool.data.bean.WXTEvent comment = new com.bellalia.microschool.data.bean.WXTEvent();
        comment.setBitType(com.bellalia.microschool.data.bean.WXTEvent.BIZ_TYPE_MICRO_NEW_COMMENT);
        comment.setCourseId(course);
        comment.setAmount(2);
        org.greenrobot.eventbus.EventBus.getDefault().post(comment);
    }

    @Test
    public void theStripsThreadEndsWhenTheRoomIsRelaunchedAndWhenItCloses() {
        MicroSchoolTestServer.initModule();
        // Both courses share these fields; only courseId and theme differ.
        String course = "\"classId\":\"c1\",\"ownerId\":\"t1\",\"learnRecordId\":\"r1\",\"form\":1,\"status\":1,\"beginTime\":1";
        server.ok("/micro-school/learn/start?courseId=k1", "{\"courseId\":\"k1\",\"theme\":\"心电图入门\"," + course + "}")
                .ok("/micro-school/learn/start?courseId=k2", "{\"courseId\":\"k2\",\"theme\":\"超声读片\"," + course + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}")
                .ok("/micro-school/learn/commentList?courseId=k1", comments("k1", "甲"))
                .ok("/micro-school/learn/commentList?courseId=k2", comments("k2", "丁"))
                .ok("/auth2/v2/user/getSimpleUser", "[{\"userId\":\"s1\",\"name\":\"学员甲\"}]");
        // Threads already running the task before the room opens are excluded later, so only this
        // room's threads are counted.
        final java.util.Set<Thread> before = stripThreads();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        final View strip = classroom.findViewById(R.id.latest_discuss_container);
        MicroSchoolTestServer.await("the first course's comment", () -> containsText(strip, "甲"));
        // Re-stubs k1 so the fetch triggered by the next event returns the comment 乙.
        server.ok("/micro-school/learn/commentList?courseId=k1", comments("k1", "乙"));
        commentArrives("k1");
        MicroSchoolTestServer.await("the first course's new comment", () -> containsText(strip, "乙"));
        final java.util.Set<Thread> first = stripThreads();
        first.removeAll(before);
        // The first course has exactly one strip thread.
        assertEquals(1, first.size());

        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k2", "1", "", null, "ci");
        open.newIntent(shadowOf(detail).getNextStartedActivity());
        MicroSchoolTestServer.await("the second course's comment", () -> containsText(strip, "丁"));
        // first holds exactly one thread, so the first element is the only one to check.
        MicroSchoolTestServer.await("the first course's strip thread ended", () -> !first.iterator().next().isAlive());
        server.ok("/micro-school/learn/commentList?courseId=k2", comments("k2", "戊"));
        commentArrives("k2");
        MicroSchoolTestServer.await("the second course's new comment", () -> containsText(strip, "戊"));
        // The relaunch loads the first comments twice, so the new comment may show through the
        // second load before the fetch it asked for starts the strip's thread.
        final java.util.Set<Thread> second = new java.util.HashSet<>();
        // Snapshots can miss the thread between runs, so matches from every poll are added up
        // until one is seen.
        MicroSchoolTestServer.await("the second course's strip thread", () -> {
            second.addAll(stripThreads());
            second.removeAll(before);
            return !second.isEmpty();
        });
        // The second course also has exactly one strip thread.
        assertEquals(1, second.size());

        open.pause().stop().destroy();
        // Cleared so tearDown does not close the room a second time.
        open = null;
        MicroSchoolTestServer.await("the strip thread ended with the room", () -> !second.iterator().next().isAlive());
    }

    @Test
    public void relaunchedForAnotherCourseTheStripShowsItsNewComments() {
        MicroSchoolTestServer.initModule();
        String course = "\"classId\":\"c1\",\"ownerId\":\"t1\",\"learnRecordId\":\"r1\",\"form\":1,\"status\":1,\"beginTime\":1";
        // k1 has three comments and k2 has one, so the strip must swap k1's content for k2's.
        server.ok("/micro-school/learn/start?courseId=k1", "{\"courseId\":\"k1\",\"theme\":\"心电图入门\"," + course + "}")
                .ok("/micro-school/learn/start?courseId=k2", "{\"courseId\":\"k2\",\"theme\":\"超声读片\"," + course + "}")
                .ok("/micro-school/learn/msgList", "{\"more\":false,\"messageList\":[]}")
                .ok("/micro-school/learn/commentList?courseId=k1", comments("k1", "甲", "乙", "丙"))
                .ok("/micro-school/learn/commentList?courseId=k2", comments("k2", "丁"))
                .ok("/auth2/v2/user/getSimpleUser", "[{\"userId\":\"s1\",\"name\":\"学员甲\"}]");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k1", "1", "", null, "ci");
        final ClassRoomActivity classroom = (open = Robolectric.buildActivity(ClassRoomActivity.class,
                shadowOf(detail).getNextStartedActivity())).setup().get();
        final View strip = classroom.findViewById(R.id.latest_discuss_container);
        MicroSchoolTestServer.await("the first course's comments", () -> containsText(strip, "丙"));

        ClassRoomActivity.launch(detail, CourseRole.STUDENT, "k2", "1", "", null, "ci");
        open.newIntent(shadowOf(detail).getNextStartedActivity());
        // Passes only once k2's comment shows and k1's 甲 is gone.
        MicroSchoolTestServer.await("the second course's comments", () -> containsText(strip, "丁") && !containsText(strip, "甲"));
        server.ok("/micro-school/learn/commentList?courseId=k2", comments("k2", "戊"));
        com.bellalia.microschool.data.bean.WXTEvent comment = new com.bellalia.microschool.data.bean.WXTEvent();
        comment.setBitType(com.bellalia.microschool.data.bean.WXTEvent.BIZ_TYPE_MICRO_NEW_COMMENT);
        comment.setCourseId("k2");
        comment.setAmount(2);
        // The new-comment event for k2 is delivered after the relaunch, so the room must now
        // follow the second course.
        org.greenrobot.eventbus.EventBus.getDefault().post(comment);
        MicroSchoolTestServer.await("the new comment", () -> containsText(strip, "戊"));
    }
}
