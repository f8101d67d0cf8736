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

import java.time.Duration;

/**
 * A score sheet of the server stand-in opened through its route's extras: one option a question, a changed choice
 * replaces the earlier one, and the sheet goes back to the caller when sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ScoreSheetActivityTest {
    @Before
    public void setUp() throws Exception {
        TestUsers.login(SharedTestServer.app(), "13800000013", "孙医生");
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static void choose(Activity activity, int option) {
        layout(activity.getWindow().getDecorView());
        NoScrollPages pages = new NoScrollPages(activity.findViewById(R.id.rv));
        RecyclerView options = pages.current().findViewById(R.id.rv);
        layout(options);
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The question page on screen. */
    private static class NoScrollPages {
        final com.bellalia.surveylibrary.widget.NoScrollRecyclerView rv;

        NoScrollPages(View v) {
            rv = (com.bellalia.surveylibrary.widget.NoScrollRecyclerView) v;
        }

        View current() {
            return rv.getLayoutManager().findViewByPosition(rv.getPosition());
        }
    }

    @Test
    public void answersEachQuestionOnceAndReturnsTheSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreSheetActivity.class);
        intent.putExtras(SurveyLibraryPaths.ACTIVITY_SCORE_SHEET.create().setBizId("ss1").setAdId("ad1").build().getExtras());
        Activity activity = Robolectric.buildActivity(ScoreSheetActivity.class, intent).setup().get();
        final RecyclerView questions = activity.findViewById(R.id.rv);
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 2));
        View next = activity.findViewById(R.id.btn_next);
        View submit = activity.findViewById(R.id.btn_submit);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());

        choose(activity, 1);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        activity.findViewById(R.id.btn_pre).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        choose(activity, 0);
        choose(activity, 1);
        assertTrue(submit.isEnabled());

        submit.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String answer = shadow.getResultIntent().getStringExtra("answer");
        assertTrue(answer, answer.contains("\"answers\":[{\"seq\":1,\"answer\":1},{\"seq\":2,\"answer\":2}]"));
        assertTrue(answer, answer.contains("\"scoreSheetUnionId\":\"ss1\""));
        assertTrue(activity.isFinishing());
    }
}
