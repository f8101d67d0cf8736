/*
 * Checks SurveyView in review mode. A PromotionTestServer answers the record-detail request with
 * two answers: a single-choice question with two options and a free-text question. The view is
 * hosted in a bare Activity and asked for sheets a1 and a2. The list is then laid out by hand so
 * that its rows exist and can be read. The assertions cover the joined id parameter of the
 * request, which buttons are shown, and the text each row builds from its answer.
 */
package com.bellalia.promotionsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.promotionsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reviewing a sent survey: the answers of both sheets, renumbered, with the user's choice beside the options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SurveyViewTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so requests recorded in one case never show
        // up in the next.
        server = new PromotionTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reviewShowsEachAnswerWithItsLettersAndHidesAnswering() {
        // The questions carry seq 7 and 9, yet the titles below read 1 and 2, so the view numbers
        // rows by list position and not by seq.
        server.answer("/faq/survey/getRecordListDetail", "{\"resultCode\":1,\"data\":{\"answerList\":["
                + "{\"question\":{\"seq\":\"7\",\"name\":\"年龄\",\"type\":1,\"options\":[{\"seq\":\"1\",\"name\":\"30岁以下\"},{\"seq\":\"2\",\"name\":\"30岁以上\"}]},"
                + "\"options\":[{\"seq\":\"2\",\"name\":\"30岁以上\"}]},"
                + "{\"question\":{\"seq\":\"9\",\"name\":\"建议\",\"type\":3},\"options\":[{\"name\":\"多讲案例\"}]}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SurveyView view = new SurveyView(host);
        host.setContentView(view);
        // The two answer ids go in separately; the request is expected to carry them joined with a
        // comma.
        view.getAnswerSheet("a1", "a2", "p1", 2, "src", "biz");

        final RecyclerView answers = view.findViewById(R.id.rv_answer);
        assertTrue(PromotionTestServer.await(() -> answers.getAdapter().getItemCount() == 2));
        // The comma may arrive URL-encoded as %2C or raw, so both forms pass; the recorded request
        // is the failure message.
        assertTrue(server.seen.get(0), server.seen.get(0).contains("a1%2Ca2") || server.seen.get(0).contains("a1,a2"));
        // In review only confirm is shown; next and submit, which belong to answering, stay
        // hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_submit).getVisibility());

        // Measuring and laying out the list at a fixed 1080x1920 makes it bind its rows, so
        // getChildAt returns real views.
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        View first = answers.getChildAt(0);
        assertEquals("1.年龄 (单选)", text(first, R.id.tv_title));
        // The chosen option has seq 2 and appears as B: letters follow the position of the option
        // in the question's list (first A, second B), and each option is followed by a space.
        assertEquals("我的答案：B.30岁以上 ", text(first, R.id.tv_my_answer));
        // This line lists every option of the question, not only the one chosen.
        assertEquals("正确答案：A.30岁以下 B.30岁以上 ", text(first, R.id.tv_correct_answer));
        View second = answers.getChildAt(1);
        assertEquals("2.建议 (问答题)", text(second, R.id.tv_title));
        assertEquals("我的答案：多讲案例", text(second, R.id.tv_my_answer));
        // The free-text question has no options to list, so its correct-answer line is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.tv_correct_answer).getVisibility());
    }

    private static String text(View row, int id) {
        // Casts to TextView, so the id must name a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
