package com.bellalia.surveylibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;
import com.example.surveylibrary.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A questionnaire opened from the choose list (extras extra_id, extra_is_list): its source and
 * questions are shown, and "use" hands the questionnaire back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class QuestionnaireDetailActivityTest {
    private PromotionTestServer server;
    private QuestionnaireReturnEvent chosen;

    @Subscribe
    public void onChosen(QuestionnaireReturnEvent event) {
        chosen = event;
    }

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void showsTheQuestionnaireAndUseHandsItBack() {
        server.answer("/survey/surveys/latest/iq5", "{\"resultCode\":\"1\",\"data\":{\"id\":\"q5\",\"title\":\"睡眠调查\",\"createTime\":0,"
                + "\"appNameTitle\":\"健康学院\",\"questionList\":[{\"question\":{\"seq\":\"1\",\"name\":\"每晚睡几小时\",\"type\":1},"
                + "\"options\":[{\"name\":\"8小时\",\"ifRight\":1},{\"name\":\"5小时\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireDetailActivity.class);
        intent.putExtra("extra_id", "q5");
        intent.putExtra("extra_is_list", true);
        Activity activity = Robolectric.buildActivity(QuestionnaireDetailActivity.class, intent).setup().get();

        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(PromotionTestServer.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("来源：健康学院", ((TextView) activity.findViewById(R.id.source_txt)).getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("1.[单选]每晚睡几小时", ((TextView) list.getChildAt(0).findViewById(R.id.question_txt)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        activity.findViewById(R.id.use_btn).performClick();
        assertEquals("q5", chosen.getId());
        assertEquals("睡眠调查", chosen.getName());
        assertTrue(activity.isFinishing());
    }
}
