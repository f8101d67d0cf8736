package com.bellalia.microschool.ui.classroom;

import static com.bellalia.microschool.MicroSchoolTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.SchoolStart;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.MyLessonActivity;
import com.bellalia.microschool.ui.TeacherSteps;
import com.bellalia.microschool.ui.WXTMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import server.OtherDevice;

/**
 * The classroom on the app's server stand-in, entered from a lesson's detail: what the teacher says is queued until
 * the lesson runs, then reaches the students; the teacher ends a running lesson; pictures the teacher picks as
 * courseware (under the start's NATIVE graphics) show on both sides, in the preview and in the full screen; voice
 * explanations are recorded and played on both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {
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

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The teacher enters from the detail and types a text explanation. */
    private static ClassRoomActivity enterAndSay(LessonDetailActivity detail, String text) {
        detail.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(detail);
        await("the teacher's buttons", () -> room.findViewById(R.id.fixed_button_container) != null);
        ((ViewGroup) room.findViewById(R.id.fixed_button_container)).getChildAt(1).performClick();
        await("the text input", () -> room.findViewById(R.id.input) != null);
        ((TextView) room.findViewById(R.id.input)).setText(text);
        room.findViewById(R.id.send).performClick();
        return room;
    }

    @Test
    public void aRecordedLessonsExplanationsReachItsStudents() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        ClassRoomActivity room = enterAndSay(detail, "先看正常肝脏的回声");
        TextView queued = room.findViewById(R.id.tv_prerecord_count);
        await("queued", () -> "1".contentEquals(queued.getText()));
        assertEquals(1, server.data.table("school_premsgs").size());
        room.onBackPressed();

        TeacherSteps.publish(detail);
        assertEquals(1, server.data.table("school_msgs").size());

        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        SchoolStart.row(list, 1).findViewById(R.id.content_view).performClick();
        LessonDetailActivity lesson = SchoolStart.next(feed);
        TextView listen = lesson.findViewById(R.id.enrollBtn);
        await("the listen button", () -> "我要听课".contentEquals(listen.getText()) && listen.getVisibility() == View.VISIBLE);
        listen.performClick();
        await("the classroom", () -> org.robolectric.Shadows.shadowOf(lesson).peekNextStartedActivity() != null);
        ClassRoomActivity seat = SchoolStart.next(lesson);
        RecyclerView explanations = seat.findViewById(R.id.list);
        await("the explanation", () -> shows(SchoolStart.layout(explanations), "先看正常肝脏的回声"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theTeacherReordersAndDeletesQueuedExplanationsInThePreRecordedList() throws Exception {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        ClassRoomActivity room = enterAndSay(TeacherSteps.openRow(hall, 1), "先看正常肝脏");
        await("the first queued", () -> server.data.table("school_premsgs").size() == 1);
        ((TextView) room.findViewById(R.id.input)).setText("再看脂肪肝");
        room.findViewById(R.id.send).performClick();
        await("the second queued", () -> server.data.table("school_premsgs").size() == 2);
        sendPicture(server.data.table("school_courses").get(0), 0xff3366cc);

        room.findViewById(R.id.pre_record).performClick();
        View list = sheet(room, "pre_record_tag").getView();
        assertEquals("预录制讲解(3)", ((TextView) list.findViewById(R.id.count)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getItemCount());
        TextView edit = list.findViewById(R.id.edit);
        edit.performClick();
        await("sorting", () -> "完成".contentEquals(edit.getText()));
        View picture = SchoolStart.row(rows, 2);
        android.widget.ImageView sent = picture.findViewById(R.id.iv_message_img);
        await("the queued picture", () -> sent.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        draw(list, "prerecord-edit");
        assertWorded("the pre-recorded list", SchoolStart.layout(list).findViewById(R.id.tips), picture.findViewById(R.id.iv_delete));
        assertTrue("a lesson without slides has no courseware column", !picture.findViewById(R.id.iv_course_ware).isShown());
        // the drag of the first row below the second, as the list's touch helper reports it
        ((com.bellalia.microschool.ui.classroom.prerecord.PrerecordAdapter) rows.getAdapter()).onItemDragMove(0, 1);
        edit.performClick();
        await("the new order", () -> "编辑".contentEquals(edit.getText()));
        JSONObject first = server.data.first("school_premsgs", r -> r.getIntValue("sort") == 0);
        assertEquals("再看脂肪肝", first.getJSONObject("content").getString("text"));

        SchoolStart.layout(rows).findViewById(R.id.iv_delete).performClick();
        TextView count = list.findViewById(R.id.count);
        await("deleted", () -> "预录制讲解(2)".contentEquals(count.getText()));
        assertEquals(2, server.data.table("school_premsgs").size());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRunningLiveLessonIsEndedByItsTeacher() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        // an hour passes: the lesson's start time arrives
        JSONObject course = server.data.table("school_courses").get(0);
        course.put("beginTime", System.currentTimeMillis() - 60000);
        SchoolStart.returnResult(hall, detail);

        ClassRoomActivity room = enterAndSay(TeacherSteps.openRow(hall, 1), "今天讲心电图的基本波形");
        await("said", () -> server.data.table("school_msgs").size() == 1);
        room.findViewById(R.id.course_status_container).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((AlertDialog) SchoolStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the server writes the status before the end time: wait for both
        await("ended", () -> "9".equals(course.getString("status")) && course.getLongValue("endTime") > 0);
    }
    /** A second user opens the lesson from the feed and takes a seat ("我要听课" signs up and enters). */
    private ClassRoomActivity listen(String phone, String name) {
        SchoolStart.signIn(server, phone, name);
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView list = feed.findViewById(R.id.swipe_target);
        await("the feed", () -> TeacherSteps.rows(list) == 2);
        SchoolStart.row(list, 1).findViewById(R.id.content_view).performClick();
        LessonDetailActivity lesson = SchoolStart.next(feed);
        TextView listen = lesson.findViewById(R.id.enrollBtn);
        await("the listen button", () -> "我要听课".contentEquals(listen.getText()) && listen.getVisibility() == View.VISIBLE);
        listen.performClick();
        await("the classroom", () -> org.robolectric.Shadows.shadowOf(lesson).peekNextStartedActivity() != null);
        ClassRoomActivity seat = SchoolStart.next(lesson);
        // the seat's buttons act once the lesson is in
        com.bellalia.microschool.view.MarqueeView theme = seat.findViewById(R.id.tv_course_name);
        await("the lesson", () -> theme.getContent() != null && !theme.getContent().isEmpty());
        return seat;
    }

    private static androidx.fragment.app.Fragment sheet(ClassRoomActivity room, String tag) {
        await(tag, () -> room.getSupportFragmentManager().findFragmentByTag(tag) != null
                && room.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return room.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aStudentsCommentLikeAndRewardReachTheTeacherWhoReplies() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // an hour passes: the lesson runs
        server.data.table("school_courses").get(0).put("beginTime", System.currentTimeMillis() - 60000);

        ClassRoomActivity seat = listen("13800000002", "李医生");
        seat.findViewById(R.id.discuss_count).performClick();
        View talk = sheet(seat, "tag_discuss").getView();
        await("the comment input", () -> talk.findViewById(R.id.input) != null);
        ((TextView) talk.findViewById(R.id.input)).setText("ST段抬高怎么判断？");
        talk.findViewById(R.id.send).performClick();
        await("the comment", () -> server.data.table("school_comments").size() == 1);
        await("the comment listed", () -> shows(SchoolStart.layout(talk.findViewById(R.id.discuss_list)), "ST段抬高怎么判断？"));
        talk.findViewById(R.id.close).performClick();
        await("the like button", () -> seat.findViewById(R.id.animate_click_view) != null);
        seat.findViewById(R.id.animate_click_view).performClick();
        await("a like", () -> server.data.table("school_praises").size() == 1);
        seat.findViewById(R.id.student_reward).performClick();
        View reward = sheet(seat, "app_reward").getView();
        SchoolStart.row(reward.findViewById(R.id.reward_options), 1).performClick();
        await("the reward", () -> server.data.table("school_rewards").size() == 1);

        SchoolStart.signIn(server, "13800000001", "王老师");
        LessonDetailActivity detail = TeacherSteps.openRow(TeacherSteps.openHall(), 1);
        detail.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(detail);
        await("the counts", () -> room.findViewById(R.id.tv_up_vote_count) != null
                && "1".contentEquals(((TextView) room.findViewById(R.id.tv_up_vote_count)).getText())
                && "5".contentEquals(((TextView) room.findViewById(R.id.tv_reward_count)).getText()));
        room.findViewById(R.id.notification).performClick();
        View log = sheet(room, "tag_notify").getView();
        await("the reward in the log", () -> shows(SchoolStart.layout(log.findViewById(R.id.list)), "李医生"));

        room.findViewById(R.id.discuss_count).performClick();
        View comments = sheet(room, "tag_discuss").getView();
        await("the student's comment", () -> shows(SchoolStart.layout(comments.findViewById(R.id.discuss_list)), "ST段抬高怎么判断？"));
        TextView reply = SchoolStart.row(comments.findViewById(R.id.discuss_list), 0).findViewById(R.id.tv_reply_btn);
        assertEquals("回复", reply.getText().toString());
        reply.performClick();
        await("the reply input", () -> comments.findViewById(R.id.input) != null);
        ((TextView) comments.findViewById(R.id.input)).setText("看J点后80毫秒");
        comments.findViewById(R.id.send).performClick();
        await("the reply", () -> server.data.find("school_msgs", m -> m.getString("sourceId") != null).size() == 1);
        assertTrue(server.data.table("school_comments").get(0).getBooleanValue("hasReply"));
    }

    @Test
    public void aLearnerAnswersTheLessonsSurveyForItsReward() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "超声读片", true);
        ClassRoomActivity room = enterAndSay(TeacherSteps.openRow(hall, 1), "先看正常肝脏的回声");
        await("queued", () -> server.data.table("school_premsgs").size() == 1);
        room.onBackPressed();
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));

        ClassRoomActivity seat = listen("13800000002", "李医生");
        View survey = seat.findViewById(R.id.class_room_question_naire);
        await("the survey", () -> survey.getVisibility() == View.VISIBLE);
        // leaving before answering: the reward is still open
        seat.findViewById(R.id.iv_back).performClick();
        await("the reminder", () -> SchoolStart.dialog() != null && SchoolStart.dialog().isShowing()
                && SchoolStart.find(SchoolStart.dialog().getWindow().getDecorView(), "看完视频可以答题赢学币哦，你确定要离开吗？") != null);
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "再看看");
        // a recorded lesson offers its survey a few seconds in
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        await("the invitation", () -> SchoolStart.dialog() instanceof AlertDialog && SchoolStart.dialog().isShowing());
        ((AlertDialog) SchoolStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the router opens the survey library's answer sheet
        await("the survey screen", () -> org.robolectric.Shadows.shadowOf(seat).peekNextStartedActivity() != null);
        android.content.Intent exam = org.robolectric.Shadows.shadowOf(seat).getNextStartedActivity();
        assertEquals("com.bellalia.surveylibrary.activity.PlanExamActivity", exam.getComponent().getClassName());
        // the survey screen (the survey library's) hands back the answers chosen
        android.content.Intent answers = new android.content.Intent()
                .putStringArrayListExtra("answerIds", new java.util.ArrayList<>(java.util.Arrays.asList("a2")))
                .putStringArrayListExtra("surveyIds", new java.util.ArrayList<>(java.util.Arrays.asList("q1")));
        org.robolectric.Shadows.shadowOf(seat).receiveResult(exam, android.app.Activity.RESULT_OK, answers);
        await("the answer", () -> server.data.table("school_surveys_answered").size() == 1);
        await("the coins", () -> SchoolStart.dialog() instanceof com.bellalia.common.widget.dialog.CustomGetPointDialog);
        assertEquals(View.GONE, survey.getVisibility());
    }

    /** The pictures that the list shows as picture rows. */
    private static int pictures(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < TeacherSteps.rows(list); i++) if (list.getAdapter().getItemViewType(i) == 2) n++;
        return n;
    }

    /** The position of the list's first picture row. */
    private static int firstPicture(RecyclerView list) {
        int at = 0;
        while (list.getAdapter().getItemViewType(at) != 2) at++;
        return at;
    }

    /** Under NATIVE graphics: each control of the screen, as drawn, shows its word on its shape. */
    private static void assertWorded(String screen, View... controls) {
        for (View control : controls) {
            assertTrue(screen + ": " + control + " shows its word", com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(control));
        }
    }

    /** Under NATIVE graphics: each count sits with the word, or the worded art, that says what it counts (the two alone). */
    private static void assertCounted(String screen, View... counts) {
        for (View count : counts) {
            ViewGroup pair = (ViewGroup) count.getParent();
            View word = pair.getChildCount() == 2 ? pair.getChildAt(pair.getChildAt(0) == count ? 1 : 0) : null;
            assertTrue(screen + ": " + count + " sits with its word", word instanceof TextView ? ((TextView) word).length() > 0
                    : word != null && com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(word));
        }
    }

    /** The teacher's other device sends a one-colour picture into the lesson (uploaded, then added as an explanation). */
    private void sendPicture(JSONObject course, int color) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // the teacher's device uploaded it
        JSONObject file = new JSONObject(true);
        file.put("key", "pic" + Integer.toHexString(color) + ".png");
        file.put("type", "image/png");
        file.put("bytes", png.toByteArray());
        server.data.table("files").add(file);
        JSONObject pic = new JSONObject(true);
        pic.put("url", System.getProperty("bellalia.envi.0") + "/files/" + file.getString("key"));
        pic.put("width", 64);
        pic.put("height", 48);
        JSONObject content = new JSONObject(true);
        content.put("msgType", 2);
        content.put("pic", pic);
        JSONObject body = new JSONObject(true);
        body.put("courseId", course.getString("courseId"));
        body.put("content", content);
        JSONObject teacher = server.data.byField("users", "telephone", "13800000001");
        assertEquals(1, OtherDevice.post(teacher, "micro-school/learn/addPreMsg", body.toJSONString()).getIntValue("resultCode"));
    }

    /** Draws the view (a window's root), laid out on a phone-sized screen, to target/<name>.png (to be looked at). */
    private static void draw(View root, String name) throws Exception {
        draw(root, name, 1080, 1920);
    }

    private static void draw(View root, String name, int width, int height) throws Exception {
        root.requestLayout(); // laid out again as a whole (a check may have laid a part out alone)
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(drawn));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            drawn.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The room stays open while the other side sends: a student sees the two pictures the teacher sends from the
     * room on the teacher's device, and the teacher sees the student's message, each by the server's notice over the
     * notify socket (the room's own poll is 30 s away). Both rooms, drawn, show a word on each of their controls.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void whatTheOtherSideSendsShowsWhileTheRoomStaysOpen() throws Exception {
        // the app's IM at this server's notify socket
        com.bellalia.imsdk.ImSdk.getInstance().changeIp(com.bellalia.common.AppConfig.getCurIp().url, com.bellalia.common.AppConfig.getWebSocket());
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        JSONObject course = server.data.table("school_courses").get(0);
        // an hour passes: the lesson runs
        course.put("beginTime", System.currentTimeMillis() - 60000);

        ClassRoomActivity seat = listen("13800000002", "李医生");
        await("the notify socket", com.bellalia.imsdk.net.ImPolling.getInstance()::isWsOpen);
        sendPicture(course, 0xff3366cc);
        sendPicture(course, 0xffcc6633);
        RecyclerView explanations = seat.findViewById(R.id.list);
        await("the teacher's two pictures", () -> pictures(explanations) == 2);
        draw(seat.getWindow().getDecorView(), "classroom-live-student");
        assertWorded("the student's classroom", seat.findViewById(R.id.slide_switch), seat.findViewById(R.id.danmu_switch),
                seat.findViewById(R.id.student_reward), seat.findViewById(R.id.animate_click_view),
                SchoolStart.row(explanations, firstPicture(explanations)).findViewById(R.id.explain_image_scale));
        assertCounted("the student's classroom", seat.findViewById(R.id.online_count));

        JSONObject student = server.data.byField("users", "telephone", "13800000002");
        SchoolStart.signIn(server, "13800000001", "王老师");
        LessonDetailActivity detail = TeacherSteps.openRow(TeacherSteps.openHall(), 1);
        detail.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(detail);
        com.bellalia.microschool.view.MarqueeView theme = room.findViewById(R.id.tv_course_name);
        await("the lesson and the notify socket", () -> theme.getContent() != null && !theme.getContent().isEmpty()
                && com.bellalia.imsdk.net.ImPolling.getInstance().isWsOpen());
        TextView said = room.findViewById(R.id.discuss_count);
        await("the room's first count", () -> "0".contentEquals(said.getText()));
        JSONObject content = new JSONObject(true);
        content.put("text", "ST段抬高怎么判断？");
        JSONObject body = new JSONObject(true);
        body.put("courseId", course.getString("courseId"));
        body.put("content", content);
        assertEquals(1, OtherDevice.post(student, "micro-school/learn/sendComment", body.toJSONString()).getIntValue("resultCode"));
        await("the student's message", () -> "1".contentEquals(said.getText()));
        draw(room.getWindow().getDecorView(), "classroom-live-teacher");
        ViewGroup buttons = room.findViewById(R.id.fixed_button_container);
        RecyclerView list = room.findViewById(R.id.list);
        assertWorded("the teacher's classroom", buttons.getChildAt(0), buttons.getChildAt(1), buttons.getChildAt(2),
                room.findViewById(R.id.teacher_active_button), room.findViewById(R.id.iv_pre_record), room.findViewById(R.id.slide_switch),
                room.findViewById(R.id.danmu_switch), room.findViewById(R.id.iv_up_vote_count),
                SchoolStart.row(list, firstPicture(list)).findViewById(R.id.explain_image_scale));
        assertCounted("the teacher's classroom", room.findViewById(R.id.tv_online_count), room.findViewById(R.id.tv_up_vote_count),
                room.findViewById(R.id.tv_reward_count));
    }

    /**
     * In a running live lesson the teacher records two voice explanations (录音, 录音中 for a second, then 发送); a
     * student sends four comments (the last a long one) and plays the voices in the seat, and the teacher plays them in
     * the room, reopened, and answers two comments, by text and by voice; the student then enters the seat again.
     * The three latest comments show over the list's lower part: the rooms keep the voice rows, 在线, 点赞 and 打赏
     * (the teacher's with their counts) whole on the screen, and each list at its end its last row whole above the
     * comments. A finger on a row's 播放 plays the voice, and its art turns to 暂停 while it plays. The recording panel
     * and the rooms are drawn.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of the drawings' 1080 x 1920 px
    public void voiceExplanationsAreRecordedAndPlayInBothRooms() throws Exception {
        MyLessonActivity hall = voiceLessonHall();
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        // an hour passes: the lesson runs
        server.data.table("school_courses").get(0).put("beginTime", System.currentTimeMillis() - 60000);
        SchoolStart.returnResult(hall, detail);
        LessonDetailActivity lesson = TeacherSteps.openRow(hall, 1);
        lesson.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(lesson);
        await("the teacher's buttons", () -> room.findViewById(R.id.fixed_button_container) != null);
        ((ViewGroup) room.findViewById(R.id.fixed_button_container)).getChildAt(0).performClick();
        await("the voice panel", () -> room.findViewById(R.id.voice_record) != null);
        for (int said = 1; said <= 2; said++) {
            View record = room.findViewById(R.id.voice_record);
            TextView length = room.findViewById(R.id.tv_voice_length);
            tap(record);
            await("a second said", () -> "1''".contentEquals(length.getText()));
            tap(record);
            View send = room.findViewById(R.id.iv_confirm);
            await("发送", () -> send.getVisibility() == View.VISIBLE);
            if (said == 1) {
                draw(room.getWindow().getDecorView(), "classroom-voice-recorded");
                assertWorded("the recording panel", record, send, room.findViewById(R.id.iv_cancel));
            }
            tap(send);
            int sent = said;
            await("the voice sent", () -> server.data.table("school_msgs").size() == sent);
            // the room hears it was sent: the panel is ready again (else a tap on it auditions the last voice)
            await("the panel ready", () -> send.getVisibility() != View.VISIBLE);
        }
        // the student sends four comments: the latest three show over the list, which keeps its rows and the column
        ClassRoomActivity seat = listen("13800000002", "李医生");
        tap(seat.findViewById(R.id.discuss_count));
        View talk = sheet(seat, "tag_discuss").getView();
        await("the comment input", () -> talk.findViewById(R.id.input) != null);
        for (String comment : new String[]{"第一段是什么波？", "ST段抬高怎么判断？", "T波倒置呢？",
                "QT间期延长、U波明显和ST段压低同时出现的时候，先看哪一个，各自又该怎么判断？"}) {
            ((TextView) talk.findViewById(R.id.input)).setText(comment);
            talk.findViewById(R.id.send).performClick();
            await("the comment", () -> server.data.find("school_comments", c -> comment.equals(c.getJSONObject("content").getString("text"))).size() == 1);
        }
        talk.findViewById(R.id.close).performClick();
        RecyclerView heard = withComments(seat, "QT间期延长", R.id.online_count, R.id.student_reward, R.id.animate_click_view);
        playsBoth(heard, "classroom-voice-student", true);
        endsAboveTheBarrage(heard, "classroom-voice-student-end");

        // the teacher, in the room reopened, answers two comments: one by text, one by voice
        SchoolStart.signIn(server, "13800000001", "王老师");
        LessonDetailActivity again = TeacherSteps.openRow(TeacherSteps.openHall(), 1);
        again.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity reopened = SchoolStart.next(again);
        RecyclerView told = withComments(reopened, "QT间期延长", R.id.tv_online_count, R.id.tv_up_vote_count, R.id.tv_reward_count);
        tap(reopened.findViewById(R.id.discuss_count));
        View answers = sheet(reopened, "tag_discuss").getView();
        await("the comments", () -> TeacherSteps.rows(answers.findViewById(R.id.discuss_list)) == 4);
        SchoolStart.row(answers.findViewById(R.id.discuss_list), 1).findViewById(R.id.tv_reply_btn).performClick();
        await("the reply input", () -> answers.findViewById(R.id.iv_switch_to_voice) != null);
        ((TextView) answers.findViewById(R.id.input)).setText("先看P波，再看QRS波群");
        answers.findViewById(R.id.send).performClick();
        await("the text reply", () -> server.data.find("school_msgs", m -> m.getString("sourceId") != null).size() == 1);
        // the room hears it was stored: it takes the reply input away (else it takes away the next one opened)
        await("the reply input closed", () -> answers.findViewById(R.id.input) == null);
        // the voice answers the latest comment, the long one of two lines: its row is the list's last
        SchoolStart.row(answers.findViewById(R.id.discuss_list), 0).findViewById(R.id.tv_reply_btn).performClick();
        await("the reply input", () -> answers.findViewById(R.id.iv_switch_to_voice) != null);
        sendsVoiceReply(answers, "1''", 2);
        answers.findViewById(R.id.close).performClick();
        playsBoth(told, "classroom-voice-teacher", false);
        endsAboveTheBarrage(told, "classroom-voice-teacher-end");

        // the student enters the seat again: it plays the voice reply by itself
        SchoolStart.signIn(server, "13800000002", "李医生");
        WXTMainActivity feed = SchoolStart.openFeed("d1");
        RecyclerView lessons = feed.findViewById(R.id.swipe_target);
        // the lesson the student listens to heads the feed, above the list's own row of it
        await("the feed", () -> TeacherSteps.rows(lessons) == 3);
        SchoolStart.row(lessons, 2).findViewById(R.id.content_view).performClick();
        LessonDetailActivity detailAgain = SchoolStart.next(feed);
        TextView enter = detailAgain.findViewById(R.id.enterBtn);
        await("我要听课", () -> "我要听课".contentEquals(enter.getText()) && enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        RecyclerView back = withComments(SchoolStart.next(detailAgain), "QT间期延长", R.id.online_count, R.id.student_reward, R.id.animate_click_view);
        playsBoth(back, "classroom-voice-student-again", true);
        endsAboveTheBarrage(back, "classroom-voice-student-again-end");
    }

    /**
     * The list at its end shows its last row whole above the barrage of the latest comments (the list keeps room
     * below its last row for the barrage); the room is drawn.
     */
    private static void endsAboveTheBarrage(RecyclerView list, String drawing) throws Exception {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        View row = shown(list, last);
        int[] at = onScreen(row, 1080, 1920);
        int[] top = onScreen(list, 1080, 1920);
        View strip = list.getRootView().findViewById(R.id.latest_discuss_container);
        int[] barrage = onScreen(strip, 1080, 1920);
        draw(list.getRootView(), drawing);
        assertTrue("the last row (" + at[1] + " to " + (at[1] + row.getHeight()) + " px) lies whole above the barrage (from "
                + barrage[1] + " px)", at[1] >= top[1] && at[1] + row.getHeight() <= barrage[1]);
    }

    /**
     * The room once its strip shows the three latest comments: the right column's views (a count with the word or
     * art beside it, in its pair) lie wholly on the screen. Returns the room's list.
     */
    private static RecyclerView withComments(ClassRoomActivity room, String latest, int... column) {
        ViewGroup strip = room.findViewById(R.id.latest_discuss_container);
        await("the three comments", () -> strip.getChildCount() == 3 && shows(strip, latest) && room.findViewById(column[0]) != null);
        for (int id : column) {
            View view = room.findViewById(id);
            wholly(view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getChildCount() == 2 ? (View) view.getParent() : view);
            wholly(view);
        }
        return room.findViewById(R.id.list);
    }

    /** The view lies on the screen and within each view around it (its list, its column), which would cut it off. */
    private static void wholly(View view) {
        view.requestLayout(); // laid out in its place again, with all around it (a row's lookup lays its list out alone)
        int[] at = onScreen(view, 1080, 1920);
        android.graphics.Rect whole = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        for (View around = (View) view.getParent(); around.getParent() instanceof View; around = (View) around.getParent()) {
            int[] from = new int[2];
            around.getLocationInWindow(from);
            assertTrue(view + " is seen whole, within " + around, new android.graphics.Rect(from[0], from[1],
                    from[0] + around.getWidth(), from[1] + around.getHeight()).contains(whole));
        }
    }

    /**
     * Each voice row of the list, scrolled to, is seen whole, and tapped on its 播放 it plays: its art turns to 暂停 (the
     * voices play two seconds). The room is drawn as its second voice plays. A seat plays the lesson's voices by itself
     * (自动播放), one after another: they are let play to their end (each voice read, none playing) before the taps.
     */
    private static void playsBoth(RecyclerView list, String drawing, boolean seat) throws Exception {
        await("the two voices", () -> TeacherSteps.rows(list) > 0 && voiceRows(list).size() == 2);
        if (seat) playedThrough(list);
        for (int at : voiceRows(list)) {
            list.scrollToPosition(at);
            View row = shown(list, at);
            wholly(row);
            tap(row.findViewById(R.id.iv_play));
            await("暂停 on the playing voice", () -> {
                android.widget.ImageView play = shown(list, at).findViewById(R.id.iv_play);
                return play.getDrawable().getConstantState() == list.getContext().getDrawable(R.drawable.course_voice_pause_icon).getConstantState();
            });
            if (at == voiceRows(list).get(1)) draw(list.getRootView(), drawing);
        }
    }

    /** The seat's own playing (自动播放) let run to its end: each voice read, none playing. */
    private static void playedThrough(RecyclerView list) throws Exception {
        ExplainListAdapter adapter = (ExplainListAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (adapter.isPlaying() || adapter.getWxtMessages().stream().anyMatch(m ->
                m.getWxtMessageContent() != null && m.getWxtMessageContent().getVoiceMessage() != null && !m.getHasRead()))) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(10); // a voice is fetched before it plays
        }
    }

    /** The row at the list's position as the window shows it (laid out in its place, which binds it anew). */
    private static View shown(RecyclerView list, int at) {
        wholly(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        assertTrue("row " + at + " shows", holder != null);
        return holder.itemView;
    }

    /**
     * The teacher's hall with a new live lesson, on a device that records and plays voices (the IM at the stand-in,
     * the microphone granted, any voice played for two seconds).
     */
    private static MyLessonActivity voiceLessonHall() {
        com.bellalia.imsdk.ImSdk.getInstance().changeIp(com.bellalia.common.AppConfig.getCurIp().url, com.bellalia.common.AppConfig.getWebSocket());
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        return hall;
    }

    /** The positions of the list's voice rows. */
    private static java.util.List<Integer> voiceRows(RecyclerView list) {
        java.util.List<Integer> at = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 1) at.add(i);
        return at;
    }

    /**
     * A finger's tap on the middle of the view, on its window laid out phone-sized. The guide that a first visit lays
     * over the room takes taps until they have stepped through it.
     */
    /** In an open reply input: records a voice until the given length shows, sends it, and waits for the replies stored. */
    private void sendsVoiceReply(View input, String length, int replies) {
        input.findViewById(R.id.iv_switch_to_voice).performClick();
        await("the reply's voice panel", () -> input.findViewById(R.id.voice_record) != null);
        TextView said = input.findViewById(R.id.tv_voice_length);
        tap(input.findViewById(R.id.voice_record));
        await(length + " said", () -> length.contentEquals(said.getText()));
        tap(input.findViewById(R.id.voice_record));
        View send = input.findViewById(R.id.iv_confirm);
        await("发送", () -> send.getVisibility() == View.VISIBLE);
        tap(send);
        await("the voice reply", () -> server.data.find("school_msgs", m -> m.getString("sourceId") != null).size() == replies);
    }

    private static void tap(View view) {
        tap(view, 1080, 1920);
    }

    private static void tap(View view, int width, int height) {
        View window = view.getRootView();
        ViewGroup content = window.findViewById(android.R.id.content);
        while (content != null && content.getChildAt(content.getChildCount() - 1).getClass().getSimpleName().equals("GuideLayer")) {
            touch(window, 1, 1);
        }
        int[] at = onScreen(view, width, height);
        touch(window, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /**
     * Where the view lies on its window laid out width x height: it shows, has a size (the whole of its text, if it
     * has one) and lies inside the window.
     */
    private static int[] onScreen(View view, int width, int height) {
        View window = view.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean whole = !(view instanceof TextView) || ((TextView) view).getLayout().getHeight() + view.getPaddingTop() + view.getPaddingBottom() <= view.getHeight();
        assertTrue(view + " shows, on the screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && whole
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= width && at[1] + view.getHeight() <= height);
        return at;
    }

    /** A finger down and up at (x, y) of the window. */
    private static void touch(View window, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Two explanations queued before a live lesson begins are each sent once when the teacher's room reopens after the
     * start (the room's requests as it opens, all at once, each send the queue).
     */
    @Test
    public void queuedExplanationsAreSentOnceWhenTheRoomReopensAfterTheStart() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        ClassRoomActivity room = enterAndSay(detail, "先看正常心电图");
        await("the first queued", () -> server.data.table("school_premsgs").size() == 1);
        ((TextView) room.findViewById(R.id.input)).setText("再看ST段抬高");
        room.findViewById(R.id.send).performClick();
        await("the second queued", () -> server.data.table("school_premsgs").size() == 2);
        room.onBackPressed();
        TeacherSteps.publish(detail);
        // an hour passes: the lesson runs
        server.data.table("school_courses").get(0).put("beginTime", System.currentTimeMillis() - 60000);

        SchoolStart.returnResult(hall, detail);
        LessonDetailActivity reopened = TeacherSteps.openRow(hall, 1);
        reopened.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity again = SchoolStart.next(reopened);
        RecyclerView explanations = again.findViewById(R.id.list);
        await("the explanations", () -> shows(SchoolStart.layout(explanations), "再看ST段抬高"));
        assertEquals(2, server.data.table("school_msgs").size());
        assertEquals("the room's tip and the two explanations", 3, TeacherSteps.rows(explanations));
    }

    /** The device's pictures: the two files the test wrote, in one folder. */
    public static class Pictures extends android.content.ContentProvider {
        static final java.util.List<String> PATHS = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String path : PATHS) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = android.provider.MediaStore.Images.Media.DATA.equals(column) ? path
                            : android.provider.MediaStore.Images.Media.SIZE.equals(column) ? new java.io.File(path).length()
                            : android.provider.MediaStore.Images.Media.BUCKET_ID.equals(column) ? "b1"
                            : android.provider.MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? new java.io.File(path).getName() : "相机";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone turned landscape, 1920 x 1080 px, as the full screen is
    public void twoPicturesPickedAsCoursewareShowOnBothSidesInThePreviewAndFullScreen() throws Exception {
        // the upload token comes from the IM's base, which the app's start points at the server
        com.bellalia.imsdk.ImSdk.getInstance().changeIp(com.bellalia.common.AppConfig.getCurIp().url, com.bellalia.common.AppConfig.getWebSocket());
        Pictures.PATHS.clear();
        for (int color : new int[]{0xff3366cc, 0xffcc6633}) {
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "slide" + Pictures.PATHS.size() + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            Pictures.PATHS.add(file.getPath());
        }
        org.robolectric.Robolectric.setupContentProvider(Pictures.class, "media");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        LessonDetailActivity detail = TeacherSteps.openRow(hall, 1);
        TeacherSteps.publish(detail);
        SchoolStart.returnResult(hall, detail);
        LessonDetailActivity lesson = TeacherSteps.openRow(hall, 1);
        lesson.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(lesson);
        await("the teacher's buttons", () -> room.findViewById(R.id.teacher_active_button) != null);
        room.findViewById(R.id.teacher_active_button).performClick();
        com.bellalia.microschool.ui.courseware.CourseWareActivity wares = SchoolStart.next(room);
        wares.findViewById(R.id.course_ware_add).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "从相册选择");
        com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity picker = SchoolStart.next(wares);
        RecyclerView pictures = picker.findViewById(R.id.course_ware_edit_list);
        await("the pictures", () -> TeacherSteps.rows(pictures) >= 2);
        int last = TeacherSteps.rows(pictures) - 1;
        SchoolStart.row(pictures, last).performClick();
        SchoolStart.row(pictures, last - 1).performClick();
        picker.findViewById(R.id.course_ware_edit_confirm).performClick();
        await("uploaded and stored", picker::isFinishing);
        SchoolStart.returnResult(wares, picker);
        JSONObject course = server.data.table("school_courses").get(0);
        assertEquals(2, course.getJSONArray("coursewareList").size());
        wares.onBackPressed();
        SchoolStart.returnResult(room, wares);
        androidx.viewpager.widget.ViewPager slides = room.findViewById(R.id.course_ware_list);
        await("the teacher's slides, each its own picture", () -> shown(slides).size() == 2);

        course.put("beginTime", System.currentTimeMillis() - 60000);
        sendPicture(course, 0xff33aa66);
        // and says a word on it from there; the teacher has a picture too: that green one
        JSONObject said = new JSONObject(true);
        said.put("msgType", 0);
        said.put("text", "绿色这张是肝脏");
        JSONObject told = new JSONObject(true);
        told.put("courseId", course.getString("courseId"));
        told.put("content", said);
        JSONObject teacher = server.data.byField("users", "telephone", "13800000001");
        assertEquals(1, OtherDevice.post(teacher, "micro-school/learn/addPreMsg", told.toJSONString()).getIntValue("resultCode"));
        teacher.put("headPicFileName", System.getProperty("bellalia.envi.0") + "/files/pic" + Integer.toHexString(0xff33aa66) + ".png");
        // the student has a picture: the green one the teacher sent, on the server
        SchoolStart.signIn(server, "13800000002", "李医生");
        server.data.byField("users", "telephone", "13800000002").put("headPicFileName", System.getProperty("bellalia.envi.0") + "/files/pic" + Integer.toHexString(0xff33aa66) + ".png");
        ClassRoomActivity seat = listen("13800000002", "李医生");
        androidx.viewpager.widget.ViewPager seen = seat.findViewById(R.id.course_ware_list);
        await("the student's slides, each its own picture", () -> shown(seen).size() == 2);
        // the student asks four things in 讨论, the last of two lines
        tap(seat.findViewById(R.id.discuss_count));
        View talk = sheet(seat, "tag_discuss").getView();
        await("the comment input", () -> talk.findViewById(R.id.input) != null);
        String[] asked = {"第一张是肝脏吗？", "回声为什么这么强？", "有动态图吗？", "第二张左下角那片低回声区\n是囊肿还是血管？"};
        for (String comment : asked) {
            ((TextView) talk.findViewById(R.id.input)).setText(comment);
            talk.findViewById(R.id.send).performClick();
            await("the comment listed", () -> shows(SchoolStart.layout(talk.findViewById(R.id.discuss_list)), comment));
        }
        talk.findViewById(R.id.close).performClick();

        com.bellalia.router.microschool.proxy.MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW.create()
                .setCourseId(course.getString("courseId")).start(seat);
        await("the preview", () -> org.robolectric.Shadows.shadowOf(seat).peekNextStartedActivity() != null);
        com.bellalia.microschool.ui.coursepreview.CoursePreviewActivity preview = SchoolStart.next(seat);
        androidx.viewpager.widget.ViewPager pages = preview.findViewById(R.id.course_ware_pager);
        await("the preview's slides, each its own picture", () -> pages.getAdapter() != null && shown(pages).size() == 2);

        // the student taps the slide: the full screen, with the explanations (讲解) and the barrage on the slide, on the
        // phone turned landscape (1920 x 1080); the barrage opens on the newest comments
        tap(seen.findViewWithTag(com.bellalia.microschool.utils.StringFormatUtils.generateViewPagerTag(seen.getCurrentItem())));
        View full = sheet(seat, "land_scape").getView();
        RecyclerView barrage = full.findViewById(R.id.landscape_danmu_list);
        await("the newest comment in the barrage", () -> endsOn(barrage, asked[3], 1920, 1080));
        draw(full.getRootView(), "classroom-full-screen-opened", 1920, 1080);
        tap(full.findViewById(R.id.explain_list_switch), 1920, 1080);
        // 发送 with nothing typed sends nothing; what is typed in the input row's field is sent, and the barrage shows it
        tap(full.findViewById(R.id.landscape_tv_send), 1920, 1080);
        tap(full.findViewById(R.id.edit_silent_mode_container), 1920, 1080);
        android.widget.PopupWindow input = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the popup's 发送 is grey while nothing is typed, blue once something is
        TextView send = input.getContentView().findViewById(R.id.land_popup_send);
        draw(input.getContentView().getRootView(), "classroom-full-screen-input-empty", 1920, input.getHeight());
        int grey = send.getCurrentTextColor();
        assertTrue("发送 disabled and grey with nothing typed: " + Integer.toHexString(grey), !send.isEnabled()
                && android.graphics.Color.red(grey) == android.graphics.Color.blue(grey) && android.graphics.Color.green(grey) == android.graphics.Color.blue(grey));
        ((TextView) input.getContentView().findViewById(R.id.edit_mode_editor)).setText("第二张看不清");
        draw(input.getContentView().getRootView(), "classroom-full-screen-input-typed", 1920, input.getHeight());
        int blue = send.getCurrentTextColor();
        assertTrue("发送 enabled and blue once typed: " + Integer.toHexString(blue), send.isEnabled()
                && android.graphics.Color.blue(blue) > android.graphics.Color.red(blue) + 0x40 && android.graphics.Color.blue(blue) > android.graphics.Color.green(blue));
        tap(send, 1920, input.getHeight());
        await("the comment", () -> !server.data.find("school_comments", c -> "第二张看不清".equals(c.getJSONObject("content").getString("text"))).isEmpty());
        assertEquals(5, server.data.table("school_comments").size());
        await("the comment just sent in the barrage", () -> endsOn(barrage, "第二张看不清", 1920, 1080));
        // laid out anew upright, the barrage keeps its top row; opened upright, it opens on the newest comments, as here
        barrage.scrollToPosition(barrage.getAdapter().getItemCount() - 1);
        for (int[] screen : new int[][]{{1080, 1920}, {1920, 1080}}) {
            showsNewestWhole(barrage, screen[0], screen[1]);
            showsExplanationsWhole(full.findViewById(R.id.landscape_explain_list), screen[0], screen[1]);
            draw(full.getRootView(), "classroom-full-screen-" + screen[0] + "x" + screen[1], screen[0], screen[1]);
            for (int id : new int[]{R.id.landscape_course_ware_list, R.id.landscape_explain_list, R.id.landscape_danmu_list,
                    R.id.explain_list_switch, R.id.landscape_danmu_switch, R.id.landscape_iv_back, R.id.landscape_tv_send}) {
                onScreen(full.findViewById(id), screen[0], screen[1]);
            }
        }
        // 查看, tapped on the picture explanation, asks first (the full screen is left for it); 继续 leaves the full screen,
        // without asking about leaving the room, and opens the picture
        RecyclerView explained = full.findViewById(R.id.landscape_explain_list);
        tap(explained.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.landscape_explain_item_tv_check), 1920, 1080);
        android.app.Dialog ask = SchoolStart.dialog();
        assertTrue("查看 asks first", ask.isShowing() && SchoolStart.find(ask.getWindow().getDecorView(), "查看多媒体资源将会退出横屏模式，是否继续？") != null);
        SchoolStart.tap(ask.getWindow().getDecorView(), "继续");
        await("the picture opened", () -> seat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.bellalia.microschool.ui.phtotselect.PreviewFragment
                && f.getArguments().getStringArrayList("image_paths").get(0).endsWith("/pic" + Integer.toHexString(0xff33aa66) + ".png")));
        await("the full screen gone", () -> seat.getSupportFragmentManager().findFragmentByTag("land_scape") == null);
        assertTrue("not asked about leaving the room", !SchoolStart.dialog().isShowing()
                || SchoolStart.find(SchoolStart.dialog().getWindow().getDecorView(), "确定离开") == null);
    }

    /**
     * In the full screen, what was typed in the input's popup and left there (the popup closed) is sent by the input
     * row's 发送, once: the row holds it no more.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFullScreensTextLeftInItsInputIsSentOnce() {
        MyLessonActivity hall = TeacherSteps.openHall();
        TeacherSteps.create(hall, "心电图入门", false, true);
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        // an hour passes: the lesson runs
        server.data.table("school_courses").get(0).put("beginTime", System.currentTimeMillis() - 60000);
        ClassRoomActivity seat = listen("13800000002", "李医生");
        View slide = seat.findViewById(R.id.iv_empty_course_ware);
        await("the slide", slide::isShown);
        tap(slide);
        View full = sheet(seat, "land_scape").getView();
        tap(full.findViewById(R.id.edit_silent_mode_container));
        android.widget.PopupWindow input = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) input.getContentView().findViewById(R.id.edit_mode_editor)).setText("第二张看不清");
        input.dismiss();
        TextView unsent = full.findViewById(R.id.wxt_landscape_input_not_send);
        assertEquals("第二张看不清", unsent.getText().toString());

        tap(full.findViewById(R.id.landscape_tv_send));
        await("sent", () -> server.data.table("school_comments").size() == 1);
        await("the input row holds it no more", () -> unsent.getText().length() == 0);
        tap(full.findViewById(R.id.landscape_tv_send));
        assertEquals(1, server.data.table("school_comments").size());
        assertEquals("第二张看不清", server.data.table("school_comments").get(0).getJSONObject("content").getString("text"));
    }

    /**
     * The barrage, laid out width x height, ends on its newest comments, three at least whole, each a row on the dark
     * strip (its content) that holds the sender's picture at the left of the comment in light text.
     */
    private static void showsNewestWhole(RecyclerView barrage, int width, int height) {
        onScreen(barrage, width, height);
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) barrage.getLayoutManager();
        int first = rows.findFirstCompletelyVisibleItemPosition(), last = rows.findLastCompletelyVisibleItemPosition();
        assertEquals("the barrage ends on the newest comment", barrage.getAdapter().getItemCount() - 1, last);
        assertTrue("comments whole in the barrage (" + width + "x" + height + "): " + (last - first + 1), first >= 0 && last - first + 1 >= 3);
        for (int i = first; i <= last; i++) {
            View row = barrage.findViewHolderForAdapterPosition(i).itemView;
            View strip = row.findViewById(R.id.content);
            TextView text = row.findViewById(R.id.discuss_content);
            android.widget.ImageView picture = row.findViewById(R.id.discuss_user_avatar);
            // the sender's picture, and the strip the adapter posts
            await("comment " + i + "'s picture", () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            int[] s = onScreen(strip, width, height), t = onScreen(text, width, height), p = onScreen(picture, width, height);
            assertTrue("comment " + i + ", its picture at its left on its strip", p[0] + picture.getWidth() <= t[0] && p[1] < t[1] + text.getHeight() && t[1] < p[1] + picture.getHeight()
                    && s[0] <= p[0] && s[1] <= Math.min(p[1], t[1]) && t[0] + text.getWidth() <= s[0] + strip.getWidth()
                    && Math.max(p[1] + picture.getHeight(), t[1] + text.getHeight()) <= s[1] + strip.getHeight());
            int dark = ((android.graphics.drawable.GradientDrawable) strip.getBackground()).getColor().getDefaultColor();
            assertTrue("comment " + i + ", light on the dark strip: " + Integer.toHexString(text.getCurrentTextColor()) + " on " + Integer.toHexString(dark),
                    android.graphics.Color.luminance(text.getCurrentTextColor()) > 0.7f && android.graphics.Color.luminance(dark | 0xff000000) < 0.2f
                    && android.graphics.Color.alpha(dark) > 0);
        }
    }

    /**
     * The explanations over the slide, laid out width x height: two at least whole, each one row on its dark strip, the
     * sender's picture at the left of its content (the row's other views, level with it), its words light.
     */
    private static void showsExplanationsWhole(RecyclerView explained, int width, int height) {
        onScreen(explained, width, height);
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) explained.getLayoutManager();
        int first = rows.findFirstCompletelyVisibleItemPosition(), last = rows.findLastCompletelyVisibleItemPosition();
        assertTrue("explanations whole over the slide (" + width + "x" + height + "): " + (last - first + 1) + " of "
                + explained.getAdapter().getItemCount(), first >= 0 && last - first + 1 >= 2);
        for (int i = first; i <= last; i++) {
            ViewGroup row = (ViewGroup) explained.findViewHolderForAdapterPosition(i).itemView;
            android.widget.ImageView picture = row.findViewById(R.id.landscape_explain_item_iv_avatar);
            await("explanation " + i + "'s picture", () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            int[] p = onScreen(picture, width, height);
            for (int c = 0; c < row.getChildCount(); c++) {
                View content = row.getChildAt(c);
                int[] at = new int[2];
                content.getLocationInWindow(at);
                assertTrue("explanation " + i + ", its picture at the left of " + content + ", level with it", content == picture || content.getWidth() == 0
                        || at[0] >= p[0] + picture.getWidth() && at[1] < p[1] + picture.getHeight() && p[1] < at[1] + content.getHeight());
            }
            TextView words = (TextView) row.getChildAt(1);
            int dark = ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
            assertTrue("explanation " + i + ", light on the dark strip: " + Integer.toHexString(words.getCurrentTextColor()) + " on " + Integer.toHexString(dark),
                    android.graphics.Color.luminance(words.getCurrentTextColor()) > 0.7f && android.graphics.Color.luminance(dark | 0xff000000) < 0.2f
                    && android.graphics.Color.alpha(dark) > 0);
        }
    }

    /** The barrage, laid out width x height, ends on its last comment, whole, which shows the text. */
    private static boolean endsOn(RecyclerView barrage, String text, int width, int height) {
        onScreen(barrage, width, height);
        int last = ((androidx.recyclerview.widget.LinearLayoutManager) barrage.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        return last >= 0 && last == barrage.getAdapter().getItemCount() - 1 && shows(barrage.findViewHolderForAdapterPosition(last).itemView, text);
    }

    /** The colours at the middle of the pictures the slides show (a slide whose picture is not in yet adds none). */
    private static java.util.Set<Integer> shown(androidx.viewpager.widget.ViewPager slides) {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < slides.getChildCount(); i++) {
            android.graphics.drawable.Drawable picture = ((android.widget.ImageView) ((ViewGroup) slides.getChildAt(i)).getChildAt(0)).getDrawable();
            if (picture instanceof android.graphics.drawable.BitmapDrawable) {
                android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) picture).getBitmap();
                colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            }
        }
        return colours;
    }

    /**
     * In a running live lesson the teacher answers a student's question by voice (回复, then the voice panel: 录音,
     * 录音中 for two seconds, 发送); a learner's seat shows the reply row with its unread mark, a small red dot beside the
     * voice's length, until a tap plays the reply. The seat is drawn with the mark.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aVoiceReplyShowsItsUnreadMarkUntilPlayed() throws Exception {
        MyLessonActivity hall = voiceLessonHall();
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        JSONObject course = server.data.table("school_courses").get(0);
        // an hour passes: the lesson runs
        course.put("beginTime", System.currentTimeMillis() - 60000);
        // a student asks from the student's device
        SchoolStart.signIn(server, "13800000002", "李医生");
        JSONObject content = new JSONObject(true);
        content.put("text", "ST段抬高怎么判断？");
        JSONObject body = new JSONObject(true);
        body.put("courseId", course.getString("courseId"));
        body.put("content", content);
        assertEquals(1, OtherDevice.post(server.data.byField("users", "telephone", "13800000002"), "micro-school/learn/sendComment", body.toJSONString()).getIntValue("resultCode"));

        SchoolStart.signIn(server, "13800000001", "王老师");
        LessonDetailActivity detail = TeacherSteps.openRow(TeacherSteps.openHall(), 1);
        detail.findViewById(R.id.enterBtn).performClick();
        ClassRoomActivity room = SchoolStart.next(detail);
        // the discussion opens once the lesson is in
        com.bellalia.microschool.view.MarqueeView theme = room.findViewById(R.id.tv_course_name);
        await("the lesson", () -> theme.getContent() != null && !theme.getContent().isEmpty());
        room.findViewById(R.id.discuss_count).performClick();
        View comments = sheet(room, "tag_discuss").getView();
        await("the student's question", () -> shows(SchoolStart.layout(comments.findViewById(R.id.discuss_list)), "ST段抬高怎么判断？"));
        SchoolStart.row(comments.findViewById(R.id.discuss_list), 0).findViewById(R.id.tv_reply_btn).performClick();
        await("the reply input", () -> comments.findViewById(R.id.iv_switch_to_voice) != null);
        // 发送 with nothing typed posts nothing (once the room is done with what it sent, if anything)
        draw(comments.getRootView(), "classroom-reply-input");
        tap(comments.findViewById(R.id.send));
        await("the room at rest", () -> !(SchoolStart.dialog() instanceof com.bellalia.common.widget.dialog.BellaliaProgressDialog && SchoolStart.dialog().isShowing()));
        assertEquals("replies after an empty 发送", 0, server.data.find("school_msgs", m -> m.getString("sourceId") != null).size());
        // three spaces typed turn 发送 on, but the server refuses a blank reply: none is stored
        ((TextView) comments.findViewById(R.id.input)).setText("   ");
        tap(comments.findViewById(R.id.send));
        await("the room at rest", () -> !(SchoolStart.dialog() instanceof com.bellalia.common.widget.dialog.BellaliaProgressDialog && SchoolStart.dialog().isShowing()));
        assertEquals("replies after three spaces sent", 0, server.data.find("school_msgs", m -> m.getString("sourceId") != null).size());
        // the app shows no word of the refusal: the reply input stays open with what was typed
        assertEquals("the reply input after the refusal", "   ", ((TextView) comments.findViewById(R.id.input)).getText().toString());
        draw(comments.getRootView(), "classroom-reply-blank");
        sendsVoiceReply(comments, "2''", 1);

        RecyclerView list = listen("13800000003", "张医生").findViewById(R.id.list);
        await("the reply row", () -> TeacherSteps.rows(list) == 1 && SchoolStart.row(list, 0).findViewById(R.id.unread_point) != null);
        View row = SchoolStart.row(list, 0);
        View mark = row.findViewById(R.id.unread_point);
        TextView length = row.findViewById(R.id.length);
        await("the unread mark", mark::isShown);
        // the guide a first visit lays over the room, stepped through
        ViewGroup screen = list.getRootView().findViewById(android.R.id.content);
        while (screen.getChildAt(screen.getChildCount() - 1).getClass().getSimpleName().equals("GuideLayer")) touch(list.getRootView(), 1, 1);
        int[] dot = onScreen(mark, 1080, 1920);
        int[] secs = onScreen(length, 1080, 1920);
        assertTrue("the voice's length: " + length.getText(), length.getText().toString().matches("[1-9][0-9]*\""));
        float dp = mark.getResources().getDisplayMetrics().density;
        assertTrue("the mark is a small dot: " + mark.getWidth() + "x" + mark.getHeight() + " px",
                mark.getWidth() <= 12 * dp && mark.getHeight() <= 12 * dp);
        int middle = dot[1] + mark.getHeight() / 2;
        assertTrue("the mark sits beside the length, level with it", dot[0] >= secs[0] + length.getWidth()
                && Math.abs(middle - (secs[1] + length.getHeight() / 2)) <= 4 * dp);
        draw(list.getRootView(), "classroom-reply-student");
        int colour = android.graphics.BitmapFactory.decodeFile("target/classroom-reply-student.png").getPixel(dot[0] + mark.getWidth() / 2, middle);
        assertTrue("the mark is red: " + Integer.toHexString(colour), android.graphics.Color.red(colour) > 200
                && android.graphics.Color.green(colour) < 100 && android.graphics.Color.blue(colour) < 100);

        tap(row.findViewById(R.id.iv_play));
        await("played: the mark goes", () -> SchoolStart.row(list, 0).findViewById(R.id.unread_point).getVisibility() != View.VISIBLE);
    }

    /**
     * A student's full screen with a voice explanation and the teacher's voice reply in its 讲解 list: opened upright by
     * a tap on the slide, with the phone turned in the hand, and with the phone held landscape from the seat's start,
     * 播放 on each voice plays it (its row shows 暂停, then 播放 again when it has ended); turned back upright, the seat's
     * slide and list lie as an upright seat's. The full screen is drawn as it plays. Upright, turned in the hand and held
     * (with 讲解 on and off), its barrage opens on the newest comment (a long one, wrapped), whole and last, stays there
     * as 讲解 is switched on and off, and follows what the student sends from the input's popup; comments that arrive
     * while 弹幕 is off (also in a full screen opened with it off) leave it on the newest once it is on, and one that
     * comes while it is dragged away from its end leaves it there. The room held landscape starts as its manifest
     * holds it, upright, and the sensor's landscape reading opens the full screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of the drawings' 1080 x 1920 px
    public void theFullScreensVoicesPlayUprightTurnedAndHeldLandscape() throws Exception {
        // the app's IM at this server's notify socket: the teacher's comments reach the rooms
        com.bellalia.imsdk.ImSdk.getInstance().changeIp(com.bellalia.common.AppConfig.getCurIp().url, com.bellalia.common.AppConfig.getWebSocket());
        MyLessonActivity hall = voiceLessonHall();
        TeacherSteps.publish(TeacherSteps.openRow(hall, 1));
        JSONObject course = server.data.table("school_courses").get(0);
        course.put("beginTime", System.currentTimeMillis() - 60000);
        // the teacher's other device says a voice and answers a student's question by voice
        JSONObject file = new JSONObject(true);
        file.put("key", "said.amr");
        file.put("type", "audio/amr");
        file.put("bytes", new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        server.data.table("files").add(file);
        JSONObject voice = new JSONObject(true);
        voice.put("url", System.getProperty("bellalia.envi.0") + "/files/said.amr");
        voice.put("seconds", 2);
        JSONObject said = new JSONObject(true);
        said.put("msgType", 1);
        said.put("voice", voice);
        JSONObject body = new JSONObject(true);
        body.put("courseId", course.getString("courseId"));
        body.put("content", said);
        JSONObject teacher = server.data.byField("users", "telephone", "13800000001");
        assertEquals(1, OtherDevice.post(teacher, "micro-school/learn/addPreMsg", body.toJSONString()).getIntValue("resultCode"));
        SchoolStart.signIn(server, "13800000002", "李医生");
        JSONObject asked = new JSONObject(true);
        asked.put("text", "ST段抬高怎么判断？");
        body.put("content", asked);
        String question = OtherDevice.post(server.data.byField("users", "telephone", "13800000002"), "micro-school/learn/sendComment", body.toJSONString()).getString("data");
        String newest = "下壁导联II、III和aVF的ST段同时抬高时，要和早期复极、急性心包炎还有室壁瘤怎么鉴别？";
        for (String comment : new String[]{"P波看哪个导联？", "QT间期怎么算？", newest}) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            asked.put("text", comment);
            OtherDevice.post(server.data.byField("users", "telephone", "13800000002"), "micro-school/learn/sendComment", body.toJSONString());
        }
        body.remove("content");
        body.put("sourceId", question);
        body.put("voice", voice);
        assertEquals(1, OtherDevice.post(teacher, "micro-school/learn/reply", body.toJSONString()).getIntValue("resultCode"));
        // the phone tells its turns
        org.robolectric.Shadows.shadowOf((android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));

        // upright: the seat plays its voices by itself; a tap on the slide opens the full screen
        ClassRoomActivity seat = listen("13800000002", "李医生");
        RecyclerView list = seat.findViewById(R.id.list);
        await("the two voices and the notify socket", () -> voices(list).size() == 2 && com.bellalia.imsdk.net.ImPolling.getInstance().isWsOpen());
        playedThrough(list);
        laterForTheSurvey(seat);
        int upright = onScreen(list, 1080, 1920)[1] + list.getHeight();
        View slide = seat.findViewById(R.id.iv_empty_course_ware); // the lesson's slide, with no courseware
        await("the slide", slide::isShown);
        tap(slide);
        String upright2 = "竖着看的时候打开讲解，弹幕窄了一半，新的评论还是在最下面一行整条显示";
        barrageFollows(seat, newest, "classroom-full-screen-barrage-upright", 1080, 1920, "竖着也能看", upright2);
        playsInTheFullScreen(seat, "classroom-full-screen-plays-upright", 1080, 1920);
        leaves(seat);
        // turned in the hand: the full screen comes up, landscape
        turned(seat, 9.8f, 0);
        SchoolStart.turn(seat, "w640dp-h360dp-land-xxhdpi");
        barrageFollows(seat, upright2, "classroom-full-screen-barrage-turned", 1920, 1080, "转过来以后看得清楚多了，谢谢老师，下壁导联的图我再对照一下前面那张讲解", "收到");
        playsInTheFullScreen(seat, "classroom-full-screen-plays-turned", 1920, 1080);
        // turned back upright: the full screen goes, the seat's list is as before
        turned(seat, 0, 9.8f);
        SchoolStart.turn(seat, "w360dp-h640dp-port-xxhdpi");
        await("the full screen gone", () -> seat.getSupportFragmentManager().findFragmentByTag("land_scape") == null);
        seatsUpright(seat, upright);
        draw(seat.getWindow().getDecorView(), "classroom-seat-after-full-screen");

        // held landscape: another student's room starts as its manifest holds it, its seat as one entered upright
        org.robolectric.RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xxhdpi");
        ClassRoomActivity held = listen("13800000003", "张医生");
        await("the two voices and the notify socket", () -> voices(held.findViewById(R.id.list)).size() == 2 && com.bellalia.imsdk.net.ImPolling.getInstance().isWsOpen());
        laterForTheSurvey(held);
        seatsUpright(held, upright);
        draw(held.getWindow().getDecorView(), "classroom-seat-held");
        // the student asks in 讨论, the last long (two lines in the barrage); then the sensor's landscape reading opens the
        // full screen with 讲解 off (this student's first); turned upright and back, or by a tap on the slide, with 讲解 on
        held.findViewById(R.id.discuss_count).performClick();
        View talk = sheet(held, "tag_discuss").getView();
        await("the comment input", () -> talk.findViewById(R.id.input) != null);
        for (String comment : new String[]{"aVR导联要看吗？", "横着拿手机看这节课的讲解和弹幕是不是也一样清楚，弹幕会不会挡住讲解，或者挡住幻灯片上的心电图波形？"}) {
            ((TextView) talk.findViewById(R.id.input)).setText(comment);
            talk.findViewById(R.id.send).performClick();
            await("the comment listed", () -> shows(SchoolStart.layout(talk.findViewById(R.id.discuss_list)), comment));
        }
        talk.findViewById(R.id.close).performClick();
        turned(held, 9.8f, 0);
        SchoolStart.turn(held, "w640dp-h360dp-land-xxhdpi");
        barrageFollows(held, "横着拿手机看这节课的讲解和弹幕是不是也一样清楚，弹幕会不会挡住讲解，或者挡住幻灯片上的心电图波形？", "classroom-full-screen-barrage-held-explain-off", 1920, 1080,
                "横着看也很清楚，弹幕在右边，讲解在左边，两边都不会挡住幻灯片的内容", "关掉讲解也一样");
        playsInTheFullScreen(held, "classroom-full-screen-plays-held", 1920, 1080);
        turned(held, 0, 9.8f);
        SchoolStart.turn(held, "w360dp-h640dp-port-xxhdpi");
        await("the full screen gone", () -> held.getSupportFragmentManager().findFragmentByTag("land_scape") == null);
        seatsUpright(held, upright);
        draw(held.getWindow().getDecorView(), "classroom-seat-held-after-full-screen");
        tap(held.findViewById(R.id.iv_empty_course_ware));
        SchoolStart.turn(held, "w640dp-h360dp-land-xxhdpi");
        barrageFollows(held, "关掉讲解也一样", "classroom-full-screen-barrage-held", 1920, 1080, "讲解开着的时候弹幕窄一点，长一点的评论会折成两行显示，也能看全", "好的");
        // 弹幕 off, 讲解 on: the explanations keep the left, whole, and play; 弹幕 on again: the barrage at the right, newest last
        View full = sheet(held, "land_scape").getView();
        RecyclerView explained = full.findViewById(R.id.landscape_explain_list), barrage = full.findViewById(R.id.landscape_danmu_list);
        tap(full.findViewById(R.id.landscape_danmu_switch), 1920, 1080);
        assertEquals("the explanations at the left, 弹幕 off", 0, onScreen(explained, 1920, 1080)[0]);
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) explained.getLayoutManager();
        for (int at : voices(held.findViewById(R.id.list))) {
            explained.scrollToPosition(at);
            onScreen(explained, 1920, 1080);
            assertTrue("voice " + at + " whole in the explanations", rows.findFirstCompletelyVisibleItemPosition() <= at && at <= rows.findLastCompletelyVisibleItemPosition());
        }
        playsInTheFullScreen(held, "classroom-full-screen-plays-danmu-off", 1920, 1080);
        tap(full.findViewById(R.id.landscape_danmu_switch), 1920, 1080);
        assertTrue("the barrage at the right of the explanations", onScreen(barrage, 1920, 1080)[0] >= onScreen(explained, 1920, 1080)[0] + explained.getWidth());
        await("the newest comment whole and last in the barrage", () -> endsOn(barrage, "好的", 1920, 1080));
        draw(full.getRootView(), "classroom-full-screen-danmu-on-again", 1920, 1080);
        // dragged by hand away from its end, the barrage stays where it is as a comment comes
        int[] at = onScreen(barrage, 1920, 1080);
        drag(full.getRootView(), at[0] + barrage.getWidth() / 2f, at[1] + 10, at[1] + barrage.getHeight() - 10);
        androidx.recyclerview.widget.LinearLayoutManager comments = (androidx.recyclerview.widget.LinearLayoutManager) barrage.getLayoutManager();
        onScreen(barrage, 1920, 1080);
        int away = comments.findFirstCompletelyVisibleItemPosition(), count = barrage.getAdapter().getItemCount();
        assertTrue("dragged away from the end", comments.findLastCompletelyVisibleItemPosition() < count - 1);
        teacherSays("拖上去看前面的评论时，新评论来了也不会跳到最下面");
        await("the teacher's comment in the barrage", () -> barrage.getAdapter().getItemCount() == count + 1);
        onScreen(barrage, 1920, 1080);
        assertEquals("the barrage stays where it was dragged", away, comments.findFirstCompletelyVisibleItemPosition());
        // left with 弹幕 off and opened again (off, as saved), comments arrive: 弹幕 on ends on the newest
        tap(full.findViewById(R.id.landscape_danmu_switch), 1920, 1080);
        leaves(held);
        SchoolStart.turn(held, "w360dp-h640dp-port-xxhdpi");
        tap(held.findViewById(R.id.iv_empty_course_ware));
        SchoolStart.turn(held, "w640dp-h360dp-land-xxhdpi");
        arriveWhileOff(sheet(held, "land_scape").getView(), "classroom-full-screen-reopened-danmu-off", 1920, 1080, "重新打开的时候弹幕是关着的", "打开弹幕以后最新的评论在最下面");
    }

    /** A finger put down at (x, fromY) of the window, moved slowly to toY, held there and lifted. */
    private static void drag(View window, float x, float fromY, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50 * i, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1050, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The teacher's device sends a comment to the lesson. */
    private void teacherSays(String text) {
        JSONObject content = new JSONObject(true);
        content.put("text", text);
        JSONObject body = new JSONObject(true);
        body.put("courseId", server.data.table("school_courses").get(0).getString("courseId"));
        body.put("content", content);
        assertEquals(1, OtherDevice.post(server.data.byField("users", "telephone", "13800000001"), "micro-school/learn/sendComment", body.toJSONString()).getIntValue("resultCode"));
    }

    /** Comments of 80 and 160 characters: a comment too long for the barrage ends in … there, so that its row fits. */
    private static final String EIGHTY = "老师讲的下壁导联ST段抬高我听明白了，想再问一下如果同时看到对应导联的ST段压低，是不是就可以基本确定是急性心肌梗死，而不是早期复极或者急性心包炎呢？谢谢老师！",
            ONE_SIXTY = "我是基层医院的全科医生，平时心电图看得不多，今天这节课收获很大。想请老师再讲讲后壁心梗的判断：常规十二导联上后壁看不到，是不是要加做V7到V9导联？如果只在V1到V3看到ST段压低和R波增高，"
                    + "能不能直接诊断后壁心梗？还有右室心梗是不是也要加做右胸导联V3R到V5R？这几个导联的电极应该要怎么放才对呢？谢谢老师，辛苦了！";

    /**
     * The seat as one entered upright, laid out 1080 x 1920: its slide 16:9 of the width, its list ending at the bottom
     * given, each voice row whole once scrolled to.
     */
    private static void seatsUpright(ClassRoomActivity seat, int bottom) {
        View slide = seat.findViewById(R.id.slide_container);
        onScreen(slide, 1080, 1920);
        assertEquals("the slide, 16:9 of the upright width", Math.round(1080 * 9 / 16f), slide.getHeight());
        RecyclerView list = seat.findViewById(R.id.list);
        assertEquals("the seat's list ends as an upright seat's", bottom, onScreen(list, 1080, 1920)[1] + list.getHeight());
        for (int at : voices(list)) {
            list.scrollToPosition(at);
            wholly(shown(list, at));
        }
    }

    /**
     * The room's full screen, laid out width x height, opens its barrage on the newest comment, whole and last. For each
     * comment sent (one of 80 characters, one of 160, then those of `then`), 讲解 is switched (on, then off again, or the
     * other way) and the barrage stays on its newest; the comment, sent from the input row's popup, shows at once as its
     * last whole row. Between the 160 and the others, comments arrive while 弹幕 is off (arriveWhileOff); at the end,
     * 弹幕 off and on again leaves the barrage on its newest. Drawn as it opens and as each shows.
     */
    private void barrageFollows(ClassRoomActivity room, String newest, String drawing, int width, int height, String... then) throws Exception {
        String[] sent = new String[then.length + 2];
        sent[0] = EIGHTY;
        sent[1] = ONE_SIXTY;
        System.arraycopy(then, 0, sent, 2, then.length);
        View full = sheet(room, "land_scape").getView();
        RecyclerView barrage = full.findViewById(R.id.landscape_danmu_list);
        await("the newest comment whole and last in the barrage", () -> endsOn(barrage, newest, width, height));
        draw(full.getRootView(), drawing, width, height);
        String before = newest;
        for (int i = 0; i < sent.length; i++) {
            if (i == 2) before = arriveWhileOff(full, drawing, width, height, "弹幕关着的时候发的第一条", "弹幕关着的时候发的第二条");
            String shown = before, comment = sent[i];
            tap(full.findViewById(R.id.explain_list_switch), width, height);
            await("the newest comment whole and last, 讲解 switched", () -> endsOn(barrage, shown, width, height));
            sendFromPopup(full, comment, width, height, () -> endsOn(barrage, comment, width, height));
            draw(full.getRootView(), drawing + "-" + (i + 1), width, height);
            before = comment;
        }
        // 弹幕 off and on again, no comment between
        String last = before;
        tap(full.findViewById(R.id.landscape_danmu_switch), width, height);
        tap(full.findViewById(R.id.landscape_danmu_switch), width, height);
        await("the newest comment whole and last, 弹幕 off and on", () -> endsOn(barrage, last, width, height));
    }

    /**
     * In the full screen, laid out width x height: with 弹幕 off (unless it is off already), the first comment is sent
     * from the input row's popup, the teacher's comes from the teacher's device and the second is sent; each arrives in
     * the hidden barrage. 弹幕 on: the barrage ends on the second, whole and last. Drawn so; returns the second.
     */
    private String arriveWhileOff(View full, String drawing, int width, int height, String first, String second) throws Exception {
        RecyclerView barrage = full.findViewById(R.id.landscape_danmu_list);
        if (barrage.isShown()) tap(full.findViewById(R.id.landscape_danmu_switch), width, height);
        int count = barrage.getAdapter().getItemCount();
        sendFromPopup(full, first, width, height, () -> barrage.getAdapter().getItemCount() == count + 1);
        teacherSays("大家有问题继续在讨论里问，我下课前一起回答");
        await("the teacher's comment in the hidden barrage", () -> barrage.getAdapter().getItemCount() == count + 2);
        sendFromPopup(full, second, width, height, () -> barrage.getAdapter().getItemCount() == count + 3);
        tap(full.findViewById(R.id.landscape_danmu_switch), width, height);
        await("the newest comment whole and last, 弹幕 on again", () -> endsOn(barrage, second, width, height));
        draw(full.getRootView(), drawing + "-danmu-on", width, height);
        return second;
    }

    /**
     * The comment, sent from the full screen's input row's popup (laid out width x height); the popup goes once it shows.
     * The bar and the input row leave a second after the full screen opens and 4 s after its last touch: a tap on the
     * slide's upper part (the lists lie over its lower part) brings them back, drawn as they slide in.
     */
    private static void sendFromPopup(View full, String comment, int width, int height, java.util.function.BooleanSupplier shows) {
        View row = full.findViewById(R.id.edit_silent_mode_container), slide = full.findViewById(R.id.landscape_iv_empty);
        if (!row.isShown()) {
            int[] at = onScreen(slide, width, height);
            touch(full.getRootView(), at[0] + slide.getWidth() / 2f, at[1] + slide.getHeight() / 4f);
            android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888));
            await("the input row back", () -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                full.getRootView().draw(frame);
                return row.isShown();
            });
        }
        tap(row, width, height);
        android.widget.PopupWindow input = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) input.getContentView().findViewById(R.id.edit_mode_editor)).setText(comment);
        tap(input.getContentView().findViewById(R.id.land_popup_send), width, input.getHeight());
        await("the comment just sent: " + comment, shows);
        input.dismiss();
    }

    /** Back on the full screen: the room asks first while the survey's reward waits (确定离开), then the full screen goes. */
    private static void leaves(ClassRoomActivity room) {
        room.onBackPressed();
        await("asked before leaving", () -> SchoolStart.dialog().isShowing() && SchoolStart.find(SchoolStart.dialog().getWindow().getDecorView(), "确定离开") != null);
        SchoolStart.tap(SchoolStart.dialog().getWindow().getDecorView(), "确定离开");
        await("the full screen gone", () -> room.getSupportFragmentManager().findFragmentByTag("land_scape") == null);
    }

    /** The lesson's survey invites a few seconds into the seat (and would close the full screen): 以后再说. */
    private static void laterForTheSurvey(ClassRoomActivity seat) {
        await("the lesson's survey", () -> seat.findViewById(R.id.class_room_question_naire).getVisibility() == View.VISIBLE);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        await("the survey's invitation", () -> SchoolStart.dialog() instanceof AlertDialog && SchoolStart.dialog().isShowing());
        ((AlertDialog) SchoolStart.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The phone's accelerometer reads x, y (9.8 on x: turned landscape, top to the left; on y: upright). */
    private static void turned(ClassRoomActivity room, float x, float y) {
        android.hardware.SensorEvent reading = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build();
        org.robolectric.Shadows.shadowOf((android.hardware.SensorManager) room.getSystemService(android.content.Context.SENSOR_SERVICE)).sendSensorEventToListeners(reading);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * The room's full screen, laid out width x height, opens its 讲解 list; each voice's 播放, tapped once nothing plays
     * (the reply, the list's last, first: the voice after a tapped one plays by itself), shows 暂停 and then 播放 again
     * when the voice has ended. Drawn as the first voice plays.
     */
    private static void playsInTheFullScreen(ClassRoomActivity room, String drawing, int width, int height) throws Exception {
        View full = sheet(room, "land_scape").getView();
        RecyclerView explained = full.findViewById(R.id.landscape_explain_list);
        ExplainListAdapter voices = (ExplainListAdapter) ((RecyclerView) room.findViewById(R.id.list)).getAdapter();
        if (!explained.isShown()) tap(full.findViewById(R.id.explain_list_switch), width, height);
        java.util.List<Integer> rows = voices(room.findViewById(R.id.list));
        assertEquals("the voices", 2, rows.size());
        for (int i = rows.size() - 1; i >= 0; i--) {
            int at = rows.get(i);
            await("nothing playing", () -> !voices.isPlaying());
            explained.scrollToPosition(at);
            onScreen(explained, width, height);
            tap(explained.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.landscape_explain_item_iv_play), width, height);
            await("暂停 on voice " + at, () -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return showsIcon(explained, at, R.drawable.course_voice_pause_icon, width, height);
            });
            if (i == rows.size() - 1) draw(full.getRootView(), drawing, width, height);
            await("播放 again once voice " + at + " has ended", () -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return showsIcon(explained, at, R.drawable.course_voice_play_icon, width, height);
            });
        }
    }

    /** The positions of the list's voices: explanations and replies (a seat's list has no header row). */
    private static java.util.List<Integer> voices(RecyclerView list) {
        java.util.List<Integer> at = new java.util.ArrayList<>();
        java.util.List<com.bellalia.microschool.data.db.WXTMessage> messages = ((ExplainListAdapter) list.getAdapter()).getWxtMessages();
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (messages.get(i).getWxtMessageContent() != null && messages.get(i).getWxtMessageContent().getVoiceMessage() != null) at.add(i);
        }
        return at;
    }

    /** The full screen's row at the position, laid out width x height, shows the icon on its 播放. */
    private static boolean showsIcon(RecyclerView explained, int at, int icon, int width, int height) {
        onScreen(explained, width, height);
        RecyclerView.ViewHolder row = explained.findViewHolderForAdapterPosition(at);
        android.widget.ImageView play = row == null ? null : row.itemView.findViewById(R.id.landscape_explain_item_iv_play);
        return play != null && play.getDrawable().getConstantState() == explained.getContext().getDrawable(icon).getConstantState();
    }
}
