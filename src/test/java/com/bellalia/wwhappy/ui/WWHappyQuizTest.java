package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.utils.VideoMethodDispath;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.app.AppWWHappyEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.AppServer;

/**
 * The weekly quiz on the app's server stand-in: the manager begins it, two users sign up through the
 * app://weeksHappy link, answer the score sheet's questions, the server scores them and ranks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyQuizTest {
    /**
     * Obtained from SharedTestServer.app() before each test; the tests read and write its rows
     * through server.data.
     */
    private AppServer server;
    private Application app;
    /**
     * The welcome page that openLink opened last, or null; it is kept so the next openLink or
     * closeLast can take it through pause, stop and destroy.
     */
    private ActivityController<WWHappyWelcomeActivity> open;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        // what the app's initSDK does
        JumpHelper.init(new VideoMethodDispath());
        // Runs before each test; one test calls WWHappy.init again with its own entry, and this
        // call puts the plain AppWWHappyEntry back for the tests after it.
        WWHappy.init(app, new AppWWHappyEntry(app));
        // Gives every media source a duration of 100 ms and no preparation delay, so a page that
        // plays sound under Robolectric's player has media info for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The last page opened is closed too, as openLink closes the one before (its 30 s refetch would ask later tests' servers). */
    @After
    public void closeLast() {
        if (open != null) {
            open.pause().stop();
            SharedTestServer.settle();
            open.destroy();
        }
    }

    /** Opens the quiz as its link does; the page opened before it is closed (it listens to the answer events). */
    private WWHappyWelcomeActivity openLink(String id) {
        if (open != null) {
            long end = System.currentTimeMillis() + 500; // its answers still on their way come in first
            // The condition turns true only once the 500 ms have passed, so this call holds the
            // test that long before the old page is destroyed.
            PromotionTestServer.await(() -> System.currentTimeMillis() > end);
            open.pause().stop().destroy();
        }
        // The router must accept the link, so onEventDispatch has to return true. Robolectric only
        // records the activity it starts, so the intent is taken from the shadow application and
        // built by hand.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://weeksHappy?id=" + id));
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() takes the page through create, start and resume; the controller is kept in open
        // for the next call and for closeLast.
        open = Robolectric.buildActivity(WWHappyWelcomeActivity.class, started).setup();
        return open.get();
    }

    private static void click(Activity a, int id) {
        // the page's view comes with the fragment that the detail answer picks
        assertTrue(PromotionTestServer.await(() -> a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE));
        a.findViewById(id).performClick();
    }

    /** Answers the shown questions, one option each (index into the options), on the detail page. */
    private static void answer(Activity a, int... options) {
        // The list counts as ready when its adapter holds exactly as many questions as options
        // were passed, for example two for answer(page, 1, 0).
        assertTrue(PromotionTestServer.await(() -> { // the welcome page hands on to the answering page when the detail is in
            RecyclerView shown = a.findViewById(R.id.rv);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == options.length;
        }));
        RecyclerView questions = a.findViewById(R.id.rv);
        for (int i = 0; i < options.length; i++) {
            final int at = i;
            questions.scrollToPosition(at);
            assertTrue(PromotionTestServer.await(() -> {
                // The list is measured and laid out by hand at a fixed 1080 by 1600 on each poll,
                // so the question scrolled to gets a view holder; the check retries while it has
                // none.
                questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                questions.layout(0, 0, 1080, 1600);
                RecyclerView.ViewHolder h = questions.findViewHolderForAdapterPosition(at);
                if (h == null) return false;
                // Each question's item holds its own options list under the same id R.id.rv, so it
                // is looked up inside the item view rather than the activity; it too is laid out
                // so that its option children exist.
                RecyclerView opts = h.itemView.findViewById(R.id.rv);
                opts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                opts.layout(0, 0, 1080, 1200);
                // Ready once the options list has a child at the wanted index, that is, more than
                // one child for option 1.
                return ((ViewGroup) opts).getChildCount() > options[at];
            }));
            RecyclerView opts = questions.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.rv);
            // The child at the option's index is the option chosen. The index maps to letters in
            // order, so option 1 is the B seen on the answer sheet later.
            opts.getChildAt(options[at]).performClick();
        }
    }

    @Test
    public void twoUsersAnswerAndTheServerScoresAndRanksThem() {
        JSONObject manager = TestUsers.login(server, "13800000001", "王经理");
        // beginTime 0 leaves the quiz unstarted until the manager's clicks set it.
        JSONObject act = quiz(manager, "心血管周周乐", 0L);
        String id = act.getString("id");

        // the manager opens it to sign-up: first the dispark bin, then the start button
        WWHappyWelcomeActivity welcome = openLink(id);
        click(welcome, R.id.disparkBtn);
        click(welcome, R.id.startActivityBtn);
        // The test waits for beginTime in act itself to turn positive, which shows that the server
        // wrote the start time into the same row quiz() returned.
        assertTrue(PromotionTestServer.await(() -> act.getLongValue("beginTime") > 0));

        // two doctors sign up
        for (String[] u : new String[][]{{"13800000002", "张医生"}, {"13800000003", "李医生"}}) {
            // Each login replaces the current user, so the order of the logins decides who opens
            // each page.
            TestUsers.login(server, u[0], u[1]);
            WWHappyWelcomeActivity page = openLink(id);
            click(page, R.id.enrollBtn);
            TextView count = page.findViewById(R.id.purpleBtn);
            // purpleBtn turning visible marks the sign-up as taken; this page is not destroyed
            // here, because the next openLink does that.
            assertTrue(PromotionTestServer.await(() -> count.getVisibility() == View.VISIBLE));
        }
        // Exactly two rows: the manager opening and starting the quiz adds no sign-up.
        assertEquals(2, server.data.find("happySignUps", r -> id.equals(r.getString("actId"))).size());

        // the sign-up time is over: they answer (张 both right, 李 one wrong)
        act.put("beginTime", act.getLongValue("beginTime") - 10 * 60000L);
        TestUsers.login(server, "13800000002", "张医生");
        // Options 1 then 0 are both right for the first doctor, while the second doctor's 1, 1
        // misses the second question. Each wait counts every happyAnswers row, so the first sheet
        // must be stored before the second page opens.
        answer(openLink(id), 1, 0);
        assertTrue(PromotionTestServer.await(() -> server.data.find("happyAnswers", r -> true).size() == 1));
        // The returned row is kept for its userId, which opens this user's sheet for the manager
        // at the end.
        JSONObject li = TestUsers.login(server, "13800000003", "李医生");
        answer(openLink(id), 1, 1);
        assertTrue(PromotionTestServer.await(() -> server.data.find("happyAnswers", r -> true).size() == 2));

        // the answer time is over: the ranking, scored by the server
        act.put("beginTime", act.getLongValue("beginTime") - 5 * 60000L);
        Intent ranking = new Intent(app, WWHappyRankingListActivity.class).putExtra("wwhappy_id", id).putExtra("appType", 3);
        Activity list = Robolectric.buildActivity(WWHappyRankingListActivity.class, ranking).setup().get();
        View gold = list.findViewById(R.id.goldLayout);
        // Only the gold name is awaited; the other fields are read without waiting, so they are
        // expected to be filled by then. Two right answers give 20 and one gives 10, so each right
        // answer scores 10.
        assertTrue(PromotionTestServer.await(() -> ((TextView) gold.findViewById(R.id.nameText)).getText().toString().contains("张医生")));
        assertEquals("20", ((TextView) gold.findViewById(R.id.amountText)).getText().toString());
        View silver = list.findViewById(R.id.silverLayout);
        assertTrue(((TextView) silver.findViewById(R.id.nameText)).getText().toString().contains("李医生"));
        assertEquals("10", ((TextView) silver.findViewById(R.id.amountText)).getText().toString());
        // The current user is still the second doctor, so the user's own rank is 2 and own amount
        // 10.
        assertEquals("2", ((TextView) list.findViewById(R.id.my_seqText)).getText().toString());
        assertEquals("10", ((TextView) list.findViewById(R.id.my_moneyText)).getText().toString());

        // 李's result page opens the answer sheet the server marked
        WWHappyWelcomeActivity result = openLink(id);
        click(result, R.id.iv_answer_sheet);
        // The sheet activity is started through the app, so the test waits for a recorded start
        // before taking it.
        assertTrue(PromotionTestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(WWHappyAnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("10", sheet.getStringExtra(WWHappyAnswerSheetActivity.SCORE));
        // The second question's wrong pick, option index 1, appears as myAnswer B against
        // rightAnswer A, which is index 0.
        assertTrue(sheet.getStringExtra(WWHappyAnswerSheetActivity.ANSWER_LIST).contains("\"myAnswer\":\"B\",\"rightAnswer\":\"A\""));

        // the manager opens 李's sheet as the light app's enterAnswerSheet does (activity and user ids)
        TestUsers.login(server, "13800000001", "王经理");
        // Built by class name with the quiz id and the answerer's userId while the manager is
        // logged in, so the sheet shown belongs to another user.
        Intent other = new Intent().setClassName(app, "com.bellalia.wwhappy.ui.WWHappyAnswerSheetActivity")
                .putExtra("wwhappy_id", id).putExtra("userId", li.getString("userId"));
        Activity his = Robolectric.buildActivity(WWHappyAnswerSheetActivity.class, other).setup().get();
        RecyclerView rows = his.findViewById(R.id.rv);
        // Three rows: the first carries the score and the next two carry the two questions.
        assertTrue(PromotionTestServer.await(() -> rows.getAdapter().getItemCount() == 3));
        // Laid out at 1080 by 1920 so that all three rows are bound as children and getChildAt can
        // reach them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("10", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
        TextView wrong = rows.getChildAt(2).findViewById(R.id.tv_my_answer);
        assertEquals("B", wrong.getText().toString());
        // The wrong answer's text takes the colour 0xFFFF4242, and the same row shows A as the
        // correct answer.
        assertEquals(0xFFFF4242, wrong.getCurrentTextColor());
        assertEquals("正确答案[A]", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_correct_answer)).getText().toString());
    }

    /**
     * Under the start's graphics (NATIVE): a learner shares an ended quiz's result to WeChat; the shared screen
     * carries the activity's invite QR picture, which the welcome screen asked for on opening; scanned, it is the
     * activity's invite link for the learner. The result's controls, drawn, show their words.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSharedResultCarriesTheActivitysInviteQrCode() throws Exception {
        JSONObject manager = TestUsers.login(server, "13800000006", "孙经理");
        // beginTime 20 minutes back lies past both sign-up and answering, which end 10 and 15
        // minutes after it in the first test.
        String id = quiz(manager, "肝病周周乐", System.currentTimeMillis() - 20 * 60000L).getString("id"); // over
        JSONObject learner = TestUsers.login(server, "13800000007", "周医生");
        // JSONObject(true) keeps the fields in insertion order; the sign-up row goes straight into
        // the server, as if the learner had signed up while the quiz was open.
        JSONObject signedUp = new JSONObject(true); // while it was open
        signedUp.put("actId", id);
        signedUp.put("userId", learner.getIntValue("userId"));
        server.data.insert("happySignUps", "id", signedUp);
        // Storage permissions are granted up front, so the share path finds them already granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        WWHappyWelcomeActivity page = openLink(id);
        // The share icon shows only on the result page, so its visibility marks the result as
        // loaded.
        assertTrue(PromotionTestServer.await(() -> page.findViewById(R.id.iv_share) != null && page.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE));
        // NATIVE graphics make draw produce real pixels; the PNG goes to target to be looked at.
        draw(page, "wwhappy-result");
        for (int control : new int[]{R.id.iv_back, R.id.iv_answer_sheet, R.id.iv_share}) {
            assertTrue("the result's " + page.findViewById(control) + " shows its word", CreatHappyActivityTest.showsWords(page.findViewById(control)));
        }
        click(page, R.id.iv_share);
        // The share opens a dialog. The text view labelled with the WeChat-friend words is found
        // in its decor view, and that view's parent is clicked.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((View) com.bellalia.microschool.SchoolStart.find(sheet.getWindow().getDecorView(), "微信好友").getParent()).performClick();
        android.widget.ImageView qr = page.findViewById(R.id.iv_qr_code);
        // The QR picture was asked for when the welcome screen opened; the wait ends once the
        // image view's background is a BitmapDrawable.
        assertTrue(PromotionTestServer.await(() -> qr.getBackground() instanceof android.graphics.drawable.BitmapDrawable));
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) qr.getBackground()).getBitmap();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        // The bitmap's ARGB pixels are copied row by row into one array with a stride equal to the
        // width, then handed to ZXing, which binarizes them and decodes the QR text.
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        // The decoded link is the environment's base from the system property bellalia.envi.0,
        // followed by the invite path, with the learner's userId as typeId.
        assertEquals(System.getProperty("bellalia.envi.0") + "/health/activity/invite/5a9f8c7110c11fa841b8446a?type=activityDoctor&typeId="
                + learner.getString("userId") + "&registerActivityId=5a9f8c7110c11fa841b8446b", scanned);
        page.findViewById(R.id.ll_qr_code).setVisibility(View.VISIBLE); // as the share draws it
        draw(page, "wwhappy-share-qr");
    }

    /** Draws the screen, laid out on a phone-sized screen, to target/<name>.png (to be looked at). */
    private static void draw(Activity page, String name) throws java.io.IOException {
        // The whole decor view is measured and laid out at exactly 1080 by 1920, then drawn into
        // an ARGB_8888 bitmap of the same size.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(drawn));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 does not change the output; the path is
            // relative to the working directory.
            drawn.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aQuizWithACommandSignsUpOnlyWithTheCommandTyped() {
        JSONObject manager = TestUsers.login(server, "13800000004", "赵经理");
        // Built by hand rather than by quiz() so that it can carry the command 8866 and use the
        // question set ss2; beginTime set to now puts the quiz in sign-up.
        JSONObject act = new JSONObject(true);
        act.put("name", "口令周周乐");
        act.put("answerAtTime", 10);
        act.put("answerAsTime", 5);
        act.put("answerId", "ss2");
        act.put("command", "8866");
        act.put("managerId", manager.getIntValue("userId"));
        act.put("beginTime", System.currentTimeMillis()); // signing up
        act.put("disparkTime", 0L);
        String id = server.data.insert("happyActs", "id", act).getString("id");

        TestUsers.login(server, "13800000005", "钱医生");
        WWHappyWelcomeActivity page = openLink(id);
        // A quiz with a command shows the verification dialog on opening; the test waits for its
        // fragment by tag and then reaches the views through getDialog().
        assertTrue(PromotionTestServer.await(() -> page.getSupportFragmentManager().findFragmentByTag("WWHappyVerificationDialog") != null));
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("WWHappyVerificationDialog")).getDialog();
        android.widget.EditText input = dialog.findViewById(R.id.et_input);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing typed is checked without waiting, so the empty-input toast is
        // expected before any server call.
        assertEquals("请先输入报名口令", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        input.setText("1234");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // A wrong command goes to the server, so the test waits for its toast; the dialog stays up
        // with its tips set, and no sign-up row is written.
        assertTrue(PromotionTestServer.await(() -> "口令错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals("口令输入错误，请检查", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(server.data.find("happySignUps", r -> id.equals(r.getString("actId"))).isEmpty());

        input.setText("8866");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The right command closes the dialog once the server accepts it, and exactly one sign-up
        // row is stored.
        assertTrue(PromotionTestServer.await(() -> !dialog.isShowing()));
        assertEquals(1, server.data.find("happySignUps", r -> id.equals(r.getString("actId"))).size());
    }

    /**
     * The answer time ends as the learner answers the last question: the sheet does not go in, and the learner, on
     * that question still, takes another option; that one alone shows chosen.
     */
    @Test
    public void anotherOptionTakenOnAQuestionIsTheOnlyOneShownChosen() {
        JSONObject manager = TestUsers.login(server, "13800000008", "吴经理");
        // beginTime 10 minutes back puts the quiz in answering, as in the first test.
        JSONObject act = quiz(manager, "呼吸周周乐", System.currentTimeMillis() - 10 * 60000L); // answering
        String id = act.getString("id");
        JSONObject learner = TestUsers.login(server, "13800000009", "郑医生");
        JSONObject signedUp = new JSONObject(true);
        signedUp.put("actId", id);
        signedUp.put("userId", learner.getIntValue("userId"));
        server.data.insert("happySignUps", "id", signedUp);
        WWHappyWelcomeActivity page = openLink(id);
        // Both questions are awaited while the quiz is still answering; only then is the answer
        // time ended under the open page.
        assertTrue(PromotionTestServer.await(() -> page.findViewById(R.id.rv) != null
                && ((RecyclerView) page.findViewById(R.id.rv)).getAdapter() != null && ((RecyclerView) page.findViewById(R.id.rv)).getAdapter().getItemCount() == 2));
        act.put("beginTime", act.getLongValue("beginTime") - 5 * 60000L); // the answer time is over
        answer(page, 1, 0);
        // Picking the last question's option sends the sheet, and with the answer time over the
        // page shows the failure toast.
        assertTrue(PromotionTestServer.await(() -> "提交失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        // The second question was answered with option 0 and now gets option 1; the holders come
        // from the layout that answer left in place.
        RecyclerView opts = ((RecyclerView) page.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv);
        opts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The options list is laid out again so the rebound options show their new colours.
        opts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        opts.layout(0, 0, 1080, 1200);
        // Only option 1 shows the chosen colour; option 0 goes back to the other one.
        assertEquals(0xFF7439AD, ((TextView) opts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) opts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getCurrentTextColor());
    }

    /** A learner leaves an ended quiz's result page (opened from the group's list) while its result is asked for. */
    @Test
    public void leavingTheResultPageWhileItsResultIsAskedForIsQuiet() {
        String id = quiz(TestUsers.login(server, "13800000910", "冯经理"), "肾病周周乐", System.currentTimeMillis() - 20 * 60000L).getString("id");
        JSONObject signedUp = new JSONObject(true);
        signedUp.put("actId", id);
        signedUp.put("userId", TestUsers.login(server, "13800000911", "陈医生").getIntValue("userId"));
        server.data.insert("happySignUps", "id", signedUp);
        // Opened by explicit intent with the quiz id and appType 3, not through openLink, so open
        // stays null and closeLast leaves this page alone.
        ActivityController<WWHappyWelcomeActivity> page = Robolectric.buildActivity(WWHappyWelcomeActivity.class,
                new Intent(app, WWHappyWelcomeActivity.class).putExtra("wwhappy_id", id).putExtra("appType", 3)).setup();
        assertTrue(PromotionTestServer.await(() -> page.get().findViewById(R.id.iv_answer_sheet) != null
                && page.get().findViewById(R.id.iv_answer_sheet).getVisibility() == View.VISIBLE));
        // Earlier replies are settled first. requestActResult is then called directly on the
        // detail fragment in fragment_content, and the page is finished and destroyed before its
        // reply is handled.
        SharedTestServer.settle();
        ((WWHappyDetailFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content)).requestActResult();
        page.get().finish();
        page.pause().stop().destroy();
        // There is no assertion: the test passes when handling the late reply throws nothing.
        SharedTestServer.settle(); // the result comes in after the page has gone
    }

    /** The user leaves a quiz's ranking before the user look-up for its podium answers. */
    @Test
    public void leavingTheRankingBeforeThePodiumsNamesComeInIsQuiet() {
        String id = quiz(TestUsers.login(server, "13800000912", "褚经理"), "眼科周周乐", System.currentTimeMillis() - 20 * 60000L).getString("id");
        JSONObject answer = new JSONObject(true);
        answer.put("actId", id);
        answer.put("userId", TestUsers.login(server, "13800000913", "卫医生").getIntValue("userId"));
        answer.put("score", 10);
        // One answer row with score 10 makes the ranking non-empty, so a podium look-up takes
        // place.
        server.data.insert("happyAnswers", "id", answer);
        com.bellalia.wwhappy.bridge.UserInfoCallback[] podium = new com.bellalia.wwhappy.bridge.UserInfoCallback[1];
        // The entry's getUserInfos keeps only the first callback and never answers it, leaving the
        // podium's look-up open; setUp restores the plain entry for later tests.
        WWHappy.init(app, new AppWWHappyEntry(app) {
            @Override
            public void getUserInfos(android.content.Context c, java.util.List<String> ids, com.bellalia.wwhappy.bridge.UserInfoCallback callback) {
                if (podium[0] == null) podium[0] = callback; // the podium's look-up goes first
            }
        });
        ActivityController<WWHappyRankingListActivity> list = Robolectric.buildActivity(WWHappyRankingListActivity.class,
                new Intent(app, WWHappyRankingListActivity.class).putExtra("wwhappy_id", id)).setup();
        assertTrue(PromotionTestServer.await(() -> podium[0] != null));
        // The back click and destroy both happen before the callback is used.
        list.get().findViewById(R.id.iv_back).performClick();
        list.pause().stop().destroy();
        com.bellalia.wwhappy.bridge.WWHappyUserInfo info = new com.bellalia.wwhappy.bridge.WWHappyUserInfo();
        info.userId = answer.getString("userId");
        info.name = "卫医生";
        // The captured callback is answered after the ranking is destroyed; the test passes when
        // this throws nothing.
        podium[0].onUserInfoLoad(new java.util.ArrayList<>(java.util.Collections.singletonList(info)));
    }

    /** The fourth of a quiz's ranking wrote off the account: the user look-up knows no one of the list's page, and the rank is listed still. */
    @Test
    public void aRankWhoseUserIsGoneIsListedStill() {
        JSONObject manager = TestUsers.login(server, "13800000914", "蒋经理");
        String id = quiz(manager, "骨科周周乐", System.currentTimeMillis() - 20 * 60000L).getString("id");
        String[][] users = {{"13800000915", "沈医生"}, {"13800000916", "韩医生"}, {"13800000917", "杨医生"}, {"13800000918", "朱医生"}};
        String gone = null;
        for (int i = 0; i < users.length; i++) {
            JSONObject answer = new JSONObject(true);
            answer.put("actId", id);
            answer.put("userId", TestUsers.login(server, users[i][0], users[i][1]).getIntValue("userId"));
            // 40 - 10 * i gives 40, 30, 20 and 10, so the fourth user ranks fourth and is the one
            // whose row gets deleted.
            answer.put("score", 40 - 10 * i);
            server.data.insert("happyAnswers", "id", answer);
            gone = answer.getString("userId");
        }
        final String goneId = gone;
        // With the user row deleted, the user look-up finds nobody for that id.
        server.data.delete("users", r -> goneId.equals(r.getString("userId")));
        // The deleted user was the last one logged in, so the manager logs in again before the
        // ranking opens.
        TestUsers.login(server, "13800000914", "蒋经理");
        Activity list = Robolectric.buildActivity(WWHappyRankingListActivity.class,
                new Intent(app, WWHappyRankingListActivity.class).putExtra("wwhappy_id", id)).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // The first three ranks go to the podium, which leaves one row in the list under
        // swipe_target.
        assertTrue(PromotionTestServer.await(() -> rows.getAdapter().getItemCount() == 1));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The row still shows rank 4 even though its user is gone.
        assertEquals("4", ((TextView) rows.getChildAt(0).findViewById(R.id.seqText)).getText().toString());
    }

    /** A quiz of the seed's questions ss1 (10 s a question, 5 s apart) that the manager made, as stored. */
    private JSONObject quiz(JSONObject manager, String name, long beginTime) {
        // Returns the row that insert stores, with its new id. Tests change beginTime on it to
        // move the quiz through its phases, for example 20 minutes back for a quiz that is over.
        JSONObject act = new JSONObject(true);
        act.put("name", name);
        act.put("answerAtTime", 10);
        act.put("answerAsTime", 5);
        act.put("answerId", "ss1");
        act.put("managerId", manager.getIntValue("userId"));
        act.put("beginTime", beginTime);
        act.put("disparkTime", 0L);
        return server.data.insert("happyActs", "id", act);
    }
}
