/*
 * Runs PlanExamActivity against the shared app server, using the extras a class's survey launch
 * builds for one stored questionnaire, q1. Questions are paged one at a time in a no-scroll list.
 * Next without a choice toasts and stays put, each answered Next adds a page, and reaching the
 * last question shows Submit. Submitting stores an answer sheet on the server and returns its id
 * and the survey id as the activity result. The stored sheet is then read back twice, by
 * SurveyView in review mode and by PlanFeedbackActivity. A sheet id the server lacks yields a
 * toast. The application callback is swapped in for the feedback screen and put back at the end.
 */
package com.bellalia.surveylibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.videolink.utils.BellaliaCallBackImpl;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.promotionsdk.widget.SurveyView;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.example.surveylibrary.R;

import com.alibaba.fastjson.JSONObject;

import server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A class's survey on the server stand-in, opened with the extras ClassRoomActivity.jumpToSurvey gives: the stored
 * questionnaire's questions come one by one, an answer is required, the last one turns Next into Submit, and the
 * answer sheet the server stored goes back to the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PlanExamActivityTest {
    /**
     * The shared server; its data store is read after submit to find the stored sheet.
     */
    private AppServer server;
    /**
     * The logged-in user's record; its userId must match the one stored on the sheet.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        me = TestUsers.login(server, "13800000012", "钱医生");
    }

    private static void layout(View v) {
        // A fixed 1080x1920 measure and layout binds child views so they can be found and clicked.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The question page on screen. */
    private static View page(Activity activity) {
        // The whole window is laid out first so the inner list has a size; the page returned is
        // the child at the list's own getPosition().
        layout(activity.getWindow().getDecorView());
        com.bellalia.surveylibrary.widget.NoScrollRecyclerView rv = activity.findViewById(R.id.rv);
        return rv.getLayoutManager().findViewByPosition(rv.getPosition());
    }

    private static void choose(Activity activity, int option) {
        // The options list sits inside the current page under the same id rv as the outer list, so
        // the lookup starts from the page.
        RecyclerView options = page(activity).findViewById(R.id.rv);
        layout(options);
        // option is a 0-based index into the laid-out options, so 1 picks the second option.
        options.getChildAt(option).performClick();
    }

    @Test
    public void answersTheSurveyHandsTheStoredSheetBackAndItsFeedbackShowsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanExamActivity.class);
        // The first field of the survey info is q1, the id the result later reports in surveyIds.
        intent.putExtras(SurveyLibraryPaths.ACTIVITY_PLAN_EXAM.create().setTitles(new ArrayList<>(Arrays.asList("课后问卷")))
                .setSurveyBizId("act1").setSurveyBizType("2").setSurveyInfos(new ArrayList<>(Arrays.asList("q1,0,0")))
                .setId("c1").setActivityId("act1").setBizType("1").build().getExtras());
        Activity activity = Robolectric.buildActivity(PlanExamActivity.class, intent).setup().get();
        assertEquals("课后问卷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        final RecyclerView questions = activity.findViewById(R.id.rv);
        // The adapter starts with one page; more are appended as the user advances.
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 1));
        // The 1/2 prefix gives the question's position and the questionnaire's total, followed by
        // its type.
        assertEquals("1/2 您对本次就诊满意吗？ (单选)", ((TextView) page(activity).findViewById(R.id.tv_title)).getText().toString());

        // Next without an answer asks for one and moves nowhere.
        activity.findViewById(R.id.btn_next).performClick();
        // Idling the main looper shows the toast the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择！", ShadowToast.getTextOfLatestToast());
        // The count stays at 1: no page was added without an answer.
        assertEquals(1, questions.getAdapter().getItemCount());

        choose(activity, 1);
        activity.findViewById(R.id.btn_next).performClick();
        // An answered Next fetches and appends the second page, bringing the count to 2.
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 2));
        // One second of fake time lets work posted by the page change run before the current page
        // is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choose(activity, 0);
        activity.findViewById(R.id.btn_next).performClick();
        // On the last question Next adds no page; it reveals Submit and toasts instead.
        assertTrue(PromotionTestServer.await(() -> activity.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE));
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(PromotionTestServer.await(activity::isFinishing));
        // Takes the first record in surveyAnswerSheets; the predicate accepts any record.
        JSONObject sheet = server.data.first("surveyAnswerSheets", r -> true);
        assertEquals(me.getIntValue("userId"), sheet.getIntValue("userId"));
        // Choices at index 1 and then 0 were stored as option seqs 2 and 1, in question order.
        assertEquals("2", sheet.getJSONArray("answerList").getJSONObject(0).getJSONArray("optionSeqs").getString(0));
        assertEquals("1", sheet.getJSONArray("answerList").getJSONObject(1).getJSONArray("optionSeqs").getString(0));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Both result extras are one-element lists: the stored sheet's id and the questionnaire
        // id.
        assertEquals(Arrays.asList(sheet.getString("id")), shadow.getResultIntent().getStringArrayListExtra("answerIds"));
        assertEquals(Arrays.asList("q1"), shadow.getResultIntent().getStringArrayListExtra("surveyIds"));

        // the stored sheet read back, as a promotion's scene shows an answered survey
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SurveyView review = new SurveyView(host);
        host.setContentView(review);
        // The stored sheet id goes first and the second id is empty, so only one sheet is asked
        // for.
        review.getAnswerSheet(sheet.getString("id"), "", "p1", 2, "2", "act1");
        RecyclerView answers = review.findViewById(R.id.rv_answer);
        assertTrue(PromotionTestServer.await(() -> answers.getAdapter().getItemCount() == 2));
        layout(answers);
        // Option seq 2 is shown as letter B with the review format's trailing space.
        assertEquals("我的答案：B.一般 ", ((TextView) answers.getChildAt(0).findViewById(R.id.tv_my_answer)).getText().toString());

        // the plan's feedback page shows the stored sheet: each question with the option chosen
        com.bellalia.common.BellaliaCallBack before = BellaLiaApplication.getCallBackInstance();
        ((BellaLiaApplication) RuntimeEnvironment.getApplication()).setCallBack(new BellaliaCallBackImpl()); // as the app's onCreate does
        Intent feedback = new Intent(RuntimeEnvironment.getApplication(), PlanFeedbackActivity.class)
                .putExtra("title", "课后问卷反馈").putExtra("answerSheetId", sheet.getString("id"));
        Activity shown = Robolectric.buildActivity(PlanFeedbackActivity.class, feedback).setup().get();
        ListView rows = shown.findViewById(R.id.refreshlistview);
        // One row per answered question, so 2.
        assertTrue(PromotionTestServer.await(() -> rows.getAdapter().getCount() == 2));
        assertTrue(((TextView) shown.findViewById(R.id.tv_time)).getText().toString().startsWith("记录反馈时间："));
        layout(shown.getWindow().getDecorView());
        assertEquals("您对本次就诊满意吗？", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_name)).getText().toString());
        ListView chosen = rows.getChildAt(0).findViewById(R.id.health_condition_item_list);
        // The feedback list shows the chosen option as letter and name, without SurveyView's
        // trailing space.
        assertEquals("B.一般", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_answer)).getText().toString());

        // a sheet the server does not have is answered with its message
        Robolectric.buildActivity(PlanFeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanFeedbackActivity.class)
                .putExtra("answerSheetId", "nope")).setup();
        // The failure for the unknown id reaches the user as a toast carrying the server's
        // message.
        assertTrue(PromotionTestServer.await(() -> "没有答卷".equals(ShadowToast.getTextOfLatestToast())));
        ((BellaLiaApplication) RuntimeEnvironment.getApplication()).setCallBack(before); // the tests after this one run without the app's
    }
}
