/*
 * Runs the score sheet screen under Robolectric with a user logged in on the shared test server,
 * and opens it through its route's extras. The first test works through two questions. It checks
 * the prompt on an unanswered next, submit taking next's place on the last page, and a changed
 * choice after going back. It then checks that the drawn rows mark the chosen option readably and
 * that the result intent holds one answer per question. The second test registers ReadingHost on
 * the default EventBus so that the posted sheet is scored by the server, then checks the answer
 * screen it leads to, the same result looked up by activity, and the toast for an unsent sheet.
 * The helpers lay views out before clicking or sampling them, because child lookups and pixels
 * need measured views.
 */
package com.bellalia.surveylibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.example.surveylibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.bellalia.common.bean.SendEvent;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.surveylibrary.http.action.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * A score sheet of the server stand-in opened through its route's extras: one option a question, a changed choice
 * replaces the earlier one, and the sheet goes back to the caller when sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ScoreSheetActivityTest {
    /**
     * Set in setUp; the second test reads the stored answer record back from its data after the
     * sheet is sent.
     */
    private server.AppServer server;

    /**
     * Runs before each test, so every screen opens with the user already logged in on the shared
     * server.
     */
    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        TestUsers.login(server, "13800000013", "孙医生");
    }

    /**
     * Measures and lays out exactly at 1080x1920 so children get sizes and positions; getChildAt,
     * row clicks and pixel sampling all rely on this having run first.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Clicks the option at a child index on the question page now shown, then advances the main
     * looper 600 ms so work delayed after the click runs before the test checks it. In the first
     * test, index 1 on question 1 is followed by submit showing, so the page turns on its own.
     */
    private static void choose(Activity activity, int option) {
        layout(activity.getWindow().getDecorView());
        // The outer list holds the pages and each page has its own list with the same id rv, so
        // the option lookup must start from the current page and not from the activity.
        NoScrollPages pages = new NoScrollPages(activity.findViewById(R.id.rv));
        RecyclerView options = pages.current().findViewById(R.id.rv);
        layout(options);
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The question page on screen. */
    private static class NoScrollPages {
        /**
         * The pager list cast from the plain view; its getPosition gives the index of the page on
         * screen.
         */
        final com.bellalia.surveylibrary.widget.NoScrollRecyclerView rv;

        NoScrollPages(View v) {
            rv = (com.bellalia.surveylibrary.widget.NoScrollRecyclerView) v;
        }

        /**
         * Asks the layout manager for the view at the pager's position; that view is null unless
         * the page is laid out, so callers lay out the window first.
         */
        View current() {
            return rv.getLayoutManager().findViewByPosition(rv.getPosition());
        }
    }

    /** The colour the option's words sit on, as its row is drawn (past their end). */
    private static int behindWords(View row) {
        // Draws the whole row into an offscreen bitmap so the sample is the colour actually
        // painted, whatever view or drawable supplies it.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(drawn));
        TextView words = row.findViewById(R.id.tv_option);
        int x = 0, y = 0;
        // Adds the left and top offsets of each parent from the text view up to the row, which
        // gives the text's position inside the row's bitmap; the loop needs row to be an ancestor
        // of the text.
        for (View v = words; v != row; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Samples 2 px in from the text view's right edge at half height, past where the words
        // end. For example, a 300x48 text at offset (40,10) gives pixel (338,34).
        return drawn.getPixel(x + words.getWidth() - 2, y + words.getHeight() / 2);
    }

    /** The WCAG contrast of the option's words on what they are drawn on. */
    private static double contrast(View row) {
        // Pairs the text's current colour with the sampled background and passes both to the
        // contrast helper of another test class; callers require at least 4.5, the WCAG AA level
        // for normal text.
        return com.bellalia.wwhappy.ui.CreatHappyActivityTest.contrast(((TextView) row.findViewById(R.id.tv_option)).getCurrentTextColor(), behindWords(row));
    }

    /** Under the start's graphics (NATIVE): the chosen option's row is told from the others as drawn. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void answersEachQuestionOnceAndReturnsTheSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreSheetActivity.class);
        // The extras come from the route builder, so the screen reads biz id ss1 and ad id ad1 the
        // same way a routed open would.
        intent.putExtras(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.create().setBizId("ss1").setAdId("ad1").build().getExtras());
        Activity activity = Robolectric.buildActivity(ScoreSheetActivity.class, intent).setup().get();
        final RecyclerView questions = activity.findViewById(R.id.rv);
        // Waits for the two questions loaded from the server; every later step assumes exactly two
        // pages.
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 2));
        View next = activity.findViewById(R.id.btn_next);
        View submit = activity.findViewById(R.id.btn_submit);
        assertEquals(View.VISIBLE, next.getVisibility());

        // Next with nothing chosen stays on the page and shows the prompt toast.
        next.performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());

        choose(activity, 1);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        // Back to question 1; 200 ms lets the page change settle before choosing again.
        activity.findViewById(R.id.btn_pre).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Index 0 now replaces the earlier index 1 on question 1 and turns the page; index 1 then
        // answers question 2. The result stores each answer as index plus one: seq 1 gets 1, seq 2
        // gets 2.
        choose(activity, 0);
        choose(activity, 1);
        assertTrue(submit.isEnabled());
        // Question 2's own option list, laid out again so that rows 0 and 1 exist to be drawn.
        RecyclerView shown = new NoScrollPages(activity.findViewById(R.id.rv)).current().findViewById(R.id.rv);
        layout(shown);
        View chosen = shown.getChildAt(1), other = shown.getChildAt(0);
        // The chosen row must differ from the other in the colour behind its words, and both rows
        // must keep 4.5:1 contrast.
        assertTrue(behindWords(chosen) != behindWords(other));
        assertTrue(contrast(chosen) >= 4.5 && contrast(other) >= 4.5);

        submit.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String answer = shadow.getResultIntent().getStringExtra("answer");
        // Matched as a substring, so the field order inside each element must match; the sheet id
        // ss1 given as bizId comes back as scoreSheetUnionId.
        assertTrue(answer, answer.contains("\"answers\":[{\"seq\":1,\"answer\":1},{\"seq\":2,\"answer\":2}]"));
        assertTrue(answer, answer.contains("\"scoreSheetUnionId\":\"ss1\""));
        assertTrue(activity.isFinishing());
    }

    /** What a reading's host does with the sheet the screen posts: sends it to the server, then says it was taken. */
    public static class ReadingHost {
        /**
         * The screen whose context DcNet.with is given for the submit request.
         */
        final Activity activity;

        ReadingHost(Activity activity) {
            this.activity = activity;
        }

        /**
         * Public so that EventBus can call it; it gets every SendEvent posted on the default bus
         * while the host is registered.
         */
        @Subscribe
        public void onEvent(SendEvent event) {
            // Every other event type is ignored, because the default bus carries every SendEvent
            // posted in the test process.
            if (!"E_READ_SUBMIT".equals(event.type)) return;
            // The sheet id is read from the posted JSON before sending, so the success callback
            // can name it.
            String sheet = com.alibaba.fastjson.JSON.parseObject(event.value).getString("scoreSheetId");
            // Sends the posted JSON unchanged to the submit URL; the done event is posted only
            // from onSuccessful.
            DcNet.with(activity).doAsynRequest(RequestBean.builder().setMethod("POST").setUrl(Constants.GET_SCORE_E_READ_SUBMIT)
                    .putParamJson(event.value), new NormalResponseCallback<Object>() {
                @Override
                public void onSuccessful(String body, Object data) {
                    // Success carries the sheet id with value2 "1"; the test then waits for the
                    // answer screen to be started.
                    SendEvent done = new SendEvent("EREAD_ANSWER_SUCCESS", sheet);
                    done.value2 = "1";
                    EventBus.getDefault().post(done);
                }
            });
        }
    }

    @Test
    public void aReadingsSheetIsScoredByTheServerAndItsAnswersShown() {
        // fromType 2 with data d1 chooses the reading flow, where submit goes through
        // ReadingHost's request and the answer screen is opened next.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreSheetActivity.class).putExtra("fromType", 2);
        intent.putExtras(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.create().setBizId("ss1").setAdId("ad2").setData("d1").build().getExtras());
        org.robolectric.android.controller.ActivityController<ScoreSheetActivity> sheet = Robolectric.buildActivity(ScoreSheetActivity.class, intent).setup();
        Activity activity = sheet.get();
        ReadingHost host = new ReadingHost(activity);
        // Registered after setup and removed in finally, because the default bus outlives this
        // test and a host left registered would answer later tests' events.
        EventBus.getDefault().register(host);
        try {
            final RecyclerView questions = activity.findViewById(R.id.rv);
            assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 2));
            // Index 0 on each of the two questions; per the notes, one is wrong and one right,
            // which gives one correct answer.
            choose(activity, 0); // 40-50次: wrong
            choose(activity, 0); // ≥140/90 mmHg: right
            activity.findViewById(R.id.btn_submit).performClick();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            assertTrue(PromotionTestServer.await(() -> app.peekNextStartedActivity() != null));
        } finally {
            EventBus.getDefault().unregister(host);
            // Takes the sheet screen through destroy even when an assertion fails, so it does not
            // remain open into later tests.
            sheet.pause().stop().destroy();
        }
        // The stored record holds ad2 as activityId, which shows that the route's ad id reached
        // the server with the answers.
        assertEquals("ad2", server.data.first("scoreSheetAnswers", r -> true).getString("activityId"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScoreSheetAnswerActivity.class.getName(), started.getComponent().getClassName());
        // Built from the exact intent the sheet screen started, so it carries the extras that
        // screen chose.
        Activity result = Robolectric.buildActivity(ScoreSheetAnswerActivity.class, started).setup().get();
        RecyclerView answers = result.findViewById(R.id.rv);
        assertTrue(PromotionTestServer.await(() -> answers.getAdapter().getItemCount() == 2));
        assertEquals("答对1题", ((TextView) result.findViewById(R.id.tv_top)).getText().toString());
        layout(result.getWindow().getDecorView());
        TextView wrong = answers.getChildAt(0).findViewById(R.id.tv_my_answer);
        assertEquals("A.40-50次", wrong.getText().toString());
        // The wrong answer is drawn in opaque 0xFFFF4242 with the right option shown beneath it;
        // the correct answer's row hides that line.
        assertEquals(0xFFFF4242, wrong.getCurrentTextColor());
        assertTrue(((TextView) answers.getChildAt(0).findViewById(R.id.tv_correct_answer)).getText().toString().contains("B.60-100次"));
        assertEquals(View.GONE, answers.getChildAt(1).findViewById(R.id.tv_correct_answer).getVisibility());

        // the activity's result page reads the same sheet by its activity
        Intent activityResult = new Intent(RuntimeEnvironment.getApplication(), ScoreSheetAnswerActivity.class).putExtra("fromType", 3);
        // fromType 3 with only activity id ad2 looks the result up by activity, and shows the same
        // count together with the points.
        activityResult.putExtras(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.create().setActivityId("ad2").build().getExtras());
        Activity byActivity = Robolectric.buildActivity(ScoreSheetAnswerActivity.class, activityResult).setup().get();
        TextView tip = byActivity.findViewById(R.id.point_tip_text_view);
        assertTrue(PromotionTestServer.await(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals("答对1题", tip.getText().toString());
        assertEquals("10", ((TextView) byActivity.findViewById(R.id.point_text_view)).getText().toString());

        // a sheet never sent has no result
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ScoreSheetAnswerActivity.class).putExtra("fromType", 2);
        // ss2 was never submitted, so the lookup ends in the unsent-sheet toast and not in a
        // result.
        none.putExtras(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET_ANSWER.create().setBizId("ss2").build().getExtras());
        Robolectric.buildActivity(ScoreSheetAnswerActivity.class, none).setup();
        assertTrue(PromotionTestServer.await(() -> "未提交答卷".equals(ShadowToast.getTextOfLatestToast())));
    }
}
