package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.promotionsdk.PromotionTestServer;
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
import org.robolectric.annotation.Config;

/** A user's quiz answer sheet, opened by class name as the web bridge opens it (wwhappy_id, userId). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyAnswerSheetActivityTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        Application app = RuntimeEnvironment.getApplication();
        WWHappy.init(app, new AppWWHappyEntry(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheUsersScoreTimeAndAnswers() {
        server.answer("/activity-wwh/userAnswerCourse", "{\"resultCode\":\"1\",\"data\":{\"time\":\"42\",\"score\":\"90\","
                + "\"myAnswerQuestionVOList\":[{\"question\":\"1.高血压的标准\",\"score\":10,\"myAnswer\":\"B\",\"rightAnswer\":\"A\"}]}}");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.wwhappy.ui.WWHappyAnswerSheetActivity");
        intent.putExtra("wwhappy_id", "w1");
        intent.putExtra("userId", "u7");
        Activity activity = Robolectric.buildActivity(WWHappyAnswerSheetActivity.class, intent).setup().get();
        assertEquals("答卷", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        final RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(PromotionTestServer.await(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(server.seen.stream().anyMatch(s -> s.startsWith("/activity-wwh/userAnswerCourse")));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("90", ((TextView) list.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("答题用时 42s", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("1.高血压的标准", ((TextView) list.getChildAt(1).findViewById(R.id.tv_question_name)).getText().toString());
        TextView mine = list.getChildAt(1).findViewById(R.id.tv_my_answer);
        assertEquals("B", mine.getText().toString());
        assertEquals(0xFFFF4242, mine.getCurrentTextColor());
        assertEquals("正确答案[A]", ((TextView) list.getChildAt(1).findViewById(R.id.tv_correct_answer)).getText().toString());
    }
}
