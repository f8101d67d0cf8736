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
import org.robolectric.RuntimeEnvironment;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.router.surveylibrary.proxy.SurveyLibraryPaths;
import com.example.surveylibrary.R;

import org.junit.After;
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
 * A class's survey, opened with the extras ClassRoomActivity.jumpToSurvey gives: the first
 * question is shown, an answer is required, the last question turns Next into Submit, and the
 * sent answer sheet goes back to the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PlanExamActivityTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        server.answer("/survey/m/additional/getFirstQuestion", "{\"resultCode\":1,\"data\":{\"question\":{\"seq\":\"1\",\"name\":\"您的年龄段\",\"type\":1},\"surveyId\":\"s1\","
                + "\"options\":[{\"seq\":\"1\",\"name\":\"30岁以下\"},{\"seq\":\"2\",\"name\":\"30岁以上\"}],\"totalCount\":\"1\"}}");
        server.answer("/survey/m/additional/returnNextQuestion", "{\"resultCode\":1,\"data\":{\"ifFinished\":1}}");
        server.answer("/survey/m/additional/saveAnswer", "{\"resultCode\":1,\"data\":[{\"surveyId\":\"s1\",\"answerId\":\"a9\"}]}");
        server.answer("/online-marketing/survey/saveSurveyRecordList", "{\"resultCode\":1,\"data\":\"ok\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void answersTheSurveyAndHandsTheAnswerSheetBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanExamActivity.class);
        intent.putExtras(SurveyLibraryPaths.ACTIVITY_PLAN_EXAM.create().setTitles(new ArrayList<>(Arrays.asList("课后问卷")))
                .setSurveyBizId("act1").setSurveyBizType("2").setSurveyInfos(new ArrayList<>(Arrays.asList("s1,0,0")))
                .setId("c1").setActivityId("act1").setBizType("1").build().getExtras());
        Activity activity = Robolectric.buildActivity(PlanExamActivity.class, intent).setup().get();
        assertEquals("课后问卷", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        final RecyclerView questions = activity.findViewById(R.id.rv);
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 1));
        assertTrue(server.seen.get(0).contains("\"seq\":\"0\"") && server.seen.get(0).contains("\"id\":\"s1\""));
        layout(activity.getWindow().getDecorView());
        View question = questions.getChildAt(0);
        assertEquals("1/1 您的年龄段 (单选)", ((TextView) question.findViewById(R.id.tv_title)).getText().toString());

        // Next without an answer asks for one and sends nothing.
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.seen.size());

        RecyclerView options = question.findViewById(R.id.rv);
        layout(options);
        options.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        assertTrue(PromotionTestServer.await(() -> activity.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE));
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(PromotionTestServer.await(activity::isFinishing));
        assertTrue(server.seen.get(2).contains("\"optionSeqs\":[\"2\"]"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("a9"), shadow.getResultIntent().getStringArrayListExtra("answerIds"));
        assertEquals(Arrays.asList("s1"), shadow.getResultIntent().getStringArrayListExtra("surveyIds"));
    }
}
