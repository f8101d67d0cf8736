/*
 * Drives the quiz views directly, without an activity: HappyQuestionnaireView for answers, score
 * and saved progress, HappyPromptView for the countdown and the submit count. setUp initialises
 * WWHappy and replaces JumpHelper.method with a proxy, so the user id in the saved-answer key is
 * known. The first test answers two questions, then builds a second view for the same act to see
 * the saved answer come back. The second test turns animations off and advances the main looper
 * clock to drive the countdown, and tearDown restores the animation scale.
 */
package com.bellalia.wwhappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.wwhappy.app.AppWWHappyEntry;
import com.bellalia.wwhappy.data.HappyActQuestionModel;
import com.bellalia.wwhappy.data.HappyAnswer;
import com.bellalia.wwhappy.widget.HappyPromptView;
import com.bellalia.wwhappy.widget.HappyQuestionnaireView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The quiz's rules: answers and their score, the kept answers of an interrupted quiz, the answer countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WWHappy.init(app, new AppWWHappyEntry(app));
        // Only getUserId returns a value, u1, which becomes part of the preference key
        // wwhappy_answer_u1_act1; every other call returns null.
        JumpHelper.method = (JumpHelper.MethodDispath) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JumpHelper.MethodDispath.class}, (proxy, method, args) -> "getUserId".equals(method.getName()) ? "u1" : null);
    }

    @After
    public void tearDown() {
        // Resets the global animator scale the countdown test sets to 0, so later tests animate
        // normally.
        android.animation.ValueAnimator.setDurationScale(1f);
    }

    /**
     * Two questions worth 5 and 10 points; question 1's right option is seq 1, question 2's is seq
     * 2. Each call parses a fresh list, so options marked on one list never show up in another.
     */
    private static List<HappyActQuestionModel> questions() {
        return JSON.parseObject("[{\"name\":\"一\",\"score\":5,\"seq\":1,\"options\":[{\"seq\":1,\"name\":\"对\",\"ifRight\":1},{\"seq\":2,\"name\":\"错\",\"ifRight\":0}]},"
                + "{\"name\":\"二\",\"score\":10,\"seq\":2,\"options\":[{\"seq\":1,\"name\":\"错\",\"ifRight\":0},{\"seq\":2,\"name\":\"对\",\"ifRight\":1}]}]",
                new TypeReference<List<HappyActQuestionModel>>() {});
    }

    private static HappyQuestionnaireView load(Application app, List<HappyActQuestionModel> data) {
        HappyQuestionnaireView view = new HappyQuestionnaireView(app);
        // act1 is the last part of the saved-answer key, so a view with the same act id reads the
        // same answers.
        view.setActId("act1");
        view.setData(data);
        return view;
    }

    @Test
    public void answersAreScoredKeptAndRestoredAfterAnInterruption() {
        List<HappyActQuestionModel> data = questions();
        final HappyQuestionnaireView view = load(app, data);
        AtomicBoolean submitted = new AtomicBoolean();
        view.setOnSubmitAnswerListener(() -> submitted.set(true));
        final androidx.recyclerview.widget.RecyclerView pages = view.findViewById(R.id.rv);
        // The pages reach the adapter asynchronously, so the test waits until both are there.
        assertTrue(PromotionTestServer.await(() -> pages.getAdapter().getItemCount() == 2));

        data.get(0).options.get(0).selected = true;
        // Leaving question 1 of 2 does not submit, but saves the answers so far: question seq 1
        // with option 1.
        view.next(1, 1);
        assertFalse(submitted.get());
        String key = "wwhappy_answer_u1_act1";
        // Whether the stored JSON quotes the key or not, "\"1\":" is turned into 1: before
        // comparing with {1:"1"}.
        assertTrue(PromotionTestServer.await(() -> "{1:\"1\"}".equals(SharedPreferenceUtil.getString(app, key, "").replace("\"1\":", "1:"))));

        data.get(1).options.get(0).selected = true;
        // Question 2 gets its wrong option 1, and leaving the last page calls the submit listener.
        view.next(2, 1);
        assertTrue(submitted.get());
        List<HappyAnswer> answers = view.getSelectedAnswers();
        assertEquals(2, answers.size());
        assertEquals(2, answers.get(1).getSeq());
        assertEquals("1", answers.get(1).getAnswer());
        // Only question 1 was right, so the score is its 5 points; question 2's 10 are not
        // counted.
        assertEquals(5, view.getCorrectAnswerScore());

        // Opened again for the same activity: the kept answer is selected again and counted.
        List<HappyActQuestionModel> again = questions();
        // Same user and act, so the new view reads the saved answer.
        HappyQuestionnaireView restored = load(app, again);
        // the restored questions reach the view (on the main thread) after the kept answers are applied
        final androidx.recyclerview.widget.RecyclerView restoredPages = restored.findViewById(R.id.rv);
        assertTrue(PromotionTestServer.await(() -> restoredPages.getAdapter().getItemCount() == 2));
        // The saved option is marked on the new list's data itself.
        assertTrue(again.get(0).options.get(0).selected);
        assertEquals(1, restored.getSelectedAnswers().size());
        // One answer comes back, question 1's, still worth its 5 points.
        assertEquals(5, restored.getCorrectAnswerScore());
    }

    @Test
    public void answerTimeCountsDownInMinutesAndSecondsAndEnds() {
        HappyPromptView prompt = new HappyPromptView(app);
        AtomicBoolean over = new AtomicBoolean();
        prompt.setOnAnswerTimeFinishListener(() -> over.set(true));
        TextView time = prompt.findViewById(R.id.tv_time);
        // The spinning clock beside the time would otherwise move the test clock on every frame.
        android.animation.ValueAnimator.setDurationScale(0f);

        // 125 s reads 02:05; the first tick a few ms after the start can already read 02:04, hence
        // the pattern.
        prompt.setAnswerTime(125);
        shadowOf(Looper.getMainLooper()).idle();
        // Whole seconds left, as minutes and seconds (the first tick comes a few ms after the start).
        assertTrue(time.getText().toString(), time.getText().toString().matches("02:0[45]"));
        // 60 s later about 65 s remain, shown as 01:05 or 01:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(time.getText().toString(), time.getText().toString().matches("01:0[45]"));
        assertFalse(over.get());
        // 66 more seconds pass the 125 s total: the text returns to the default string and the
        // finish listener fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertEquals(app.getString(R.string.wwhappy_act_default_time), time.getText().toString());
        assertTrue(over.get());

        // Zero seconds shows the default text at once, with no looper idling needed.
        prompt.setAnswerTime(0);
        assertEquals(app.getString(R.string.wwhappy_act_default_time), time.getText().toString());

        TextView count = prompt.findViewById(R.id.tv_submit_count);
        // 1000 is still shown in full, while 1500 becomes 1.5K, so the shortened form starts above
        // 1000.
        prompt.setSubmitCount(1000, false);
        assertEquals("1000", count.getText().toString());
        prompt.setSubmitCount(1500, false);
        assertEquals("1.5K", count.getText().toString());
    }
}
