/*
 * Walks the questionnaire picker across three screens, with a logged-in user on the shared app
 * server. The list loads two questionnaires, and the search screen opened from it finds one by a
 * typed word. Tapping that row opens a detail screen listing its single question. Pressing use on
 * the detail posts a QuestionnaireReturnEvent on the default EventBus. This test object receives
 * the event because it registers itself in setUp and unregisters in tearDown. Each later screen is
 * built from the intent the previous one started for result, so the extras are the ones the
 * screens themselves send.
 */
package com.bellalia.surveylibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;
import com.example.surveylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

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
 * Choosing a questionnaire on the server stand-in (the screen nothing in the app opens, started by its intent as its
 * host would): the stored questionnaires are listed, a typed word finds one, its detail shows its questions and
 * "use" hands it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChoiceQuestionnaireActivityTest {
    /**
     * Filled by onChosen when the detail screen posts; it stays null if nothing is posted, and the
     * asserts on it would then fail.
     */
    private QuestionnaireReturnEvent chosen;

    @Subscribe
    public void onChosen(QuestionnaireReturnEvent event) {
        chosen = event;
    }

    @Before
    public void setUp() throws Exception {
        // Logs in a fixed user on the shared server so the list and search requests are made as
        // that user.
        TestUsers.login(SharedTestServer.app(), "13800000011", "赵医生");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static RecyclerView rows(Activity a) {
        // The pull-to-refresh container wraps the real RecyclerView, which getRefreshableView
        // unwraps.
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.recycler_view)).getRefreshableView();
        // Laid out again on each call because the adapter may have changed since the last layout,
        // and unlaid rows would not be children yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listSearchDetailAndUse() {
        Activity choice = Robolectric.buildActivity(ChoiceQuestionnaireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoiceQuestionnaireActivity.class)).setup().get();
        // Calling rows inside the condition re-lays the list on every poll, so getChildAt below
        // sees the loaded rows.
        assertTrue(PromotionTestServer.await(() -> rows(choice).getAdapter().getItemCount() == 2));
        assertEquals("门诊满意度问卷", ((TextView) rows(choice).getChildAt(0).findViewById(R.id.name_txt)).getText().toString());

        choice.findViewById(R.id.search_btn).performClick();
        // The search button starts SearchQuestionnaireActivity for result; its intent is taken and
        // replayed into a real instance.
        Intent toSearch = shadowOf(choice).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SearchQuestionnaireActivity.class, toSearch).setup().get();
        EditText word = search.findViewById(R.id.search_edit);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // nothing typed: nothing asked
        word.setText("用药");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the questionnaire matching the typed word comes back: one row.
        assertTrue(PromotionTestServer.await(() -> rows(search).getAdapter().getItemCount() == 1));
        View row = rows(search).getChildAt(0);
        assertEquals("用药依从性问卷", ((TextView) row.findViewById(R.id.name_txt)).getText().toString());
        // The click is on the row's item layout, the view that opens the detail.
        row.findViewById(R.id.item_layout).performClick();

        Intent toDetail = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(QuestionnaireDetailActivity.class, toDetail).setup().get();
        RecyclerView questions = detail.findViewById(R.id.recycler_view);
        // The detail loads its questions asynchronously; one question is expected.
        assertTrue(PromotionTestServer.await(() -> questions.getAdapter().getItemCount() == 1));
        assertEquals("来源：医线通", ((TextView) detail.findViewById(R.id.source_txt)).getText().toString());
        questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 1080, 1920);
        // Each question line is its number, its type in brackets, then its text.
        assertEquals("1.[单选]您是否按时服药？", ((TextView) questions.getChildAt(0).findViewById(R.id.question_txt)).getText().toString());

        // use posts the chosen questionnaire as an event and finishes the detail screen.
        detail.findViewById(R.id.use_btn).performClick();
        // q2 is the id of the questionnaire found by the search, not of the first one in the list.
        assertEquals("q2", chosen.getId());
        assertEquals("用药依从性问卷", chosen.getName());
        assertTrue(detail.isFinishing());
    }
}
