/*
 * Exercises the course search screen under Robolectric against a stubbed MicroSchoolTestServer.
 * Each test stubs server paths with JSON and starts WXTMainSearchActivity, either from the feed's
 * search bar or from a hand-built intent. It then types a keyword, fires the keyboard search
 * action and polls with await until the list's adapter holds the expected row count. The tests
 * check the recorded request, the detail intent a tapped row starts, a second page appended as an
 * insertion, and the source tip on rows already shown.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Searching courses from the feed's search bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WXTMainSearchActivityTest {
    /**
     * Made fresh in setUp and stopped in tearDown, so no stub or recorded request carries over
     * from one test to the next.
     */
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aKeywordListsMatchingCoursesThatOpenTheirDetail() {
        // The returned application is the context for jumpWXTMainActivity, and its shadow holds
        // the intent that call starts.
        BellaLiaApplication app = (BellaLiaApplication) MicroSchoolTestServer.initModule();
        // The feed's paths answer empty lists, so the homeSearch stub is the only source of a row,
        // and its courseId k3 is the value checked at the end.
        server.ok("/micro-school/course/count", "{}").ok("/micro-school/mycourse/courseList", "{\"pageData\":[]}")
                .ok("/micro-school/course/homeList", "{\"pageData\":[]}")
                .ok("/micro-school/course/homeSearch", "{\"pageData\":[{\"classId\":\"c3\",\"courseId\":\"k3\",\"theme\":\"心律失常\"}]}");
        WXTMainActivity.jumpWXTMainActivity(app, new ArrayList<>(Arrays.asList("d1")), "");
        // Robolectric only records started activities, so the feed is built from the intent it was
        // actually launched with.
        WXTMainActivity feed = Robolectric.buildActivity(WXTMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        feed.findViewById(R.id.searchLayout).performClick();
        // The intent the search bar starts is reused to build the search screen, so that screen
        // gets whatever extras the feed put in.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(WXTMainSearchActivity.class.getName(), intent.getComponent().getClassName());

        WXTMainSearchActivity search = Robolectric.buildActivity(WXTMainSearchActivity.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("心律");
        // IME_ACTION_SEARCH imitates the keyboard's search key, which submits the typed keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // swipe_target is a pull-to-refresh wrapper, and getRefreshableView returns the inner
        // RecyclerView whose adapter holds the results.
        final RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                search.findViewById(R.id.swipe_target)).getRefreshableView();
        // The search answers asynchronously, so the test polls for the count instead of asserting
        // at once.
        MicroSchoolTestServer.await("the results", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.request("/course/homeSearch/").contains("心律"));

        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at an exact 1080x1920 first; without this, findViewHolderForAdapterPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's courseId, k3 in the stub, must reach the detail screen under the key
        // courseId.
        assertEquals("k3", detail.getStringExtra("courseId"));
    }

    @Test
    public void aFurtherPageIsAddedBelowTheResultsAsNewRows() {
        MicroSchoolTestServer.initModule();
        StringBuilder first = new StringBuilder();
        // Builds ten rows c0/k0 through c9/k9, with a comma before every row except the first,
        // which makes a first page of 10.
        for (int i = 0; i < 10; i++) {
            first.append(i == 0 ? "" : ",").append("{\"classId\":\"c").append(i).append("\",\"courseId\":\"k").append(i)
                    .append("\",\"theme\":\"心律失常").append(i).append("\"}");
        }
        server.ok("/micro-school/course/homeSearch", "{\"pageData\":[" + first + "]}");
        // Starts the search screen directly, with the homeList extra the feed would pass.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WXTMainSearchActivity.class)
                .putStringArrayListExtra("homeList", new ArrayList<>(Arrays.asList("d1")));
        WXTMainSearchActivity search = Robolectric.buildActivity(WXTMainSearchActivity.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("心律");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                search.findViewById(R.id.swipe_target)).getRefreshableView();
        MicroSchoolTestServer.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        final java.util.List<String> inserted = new ArrayList<>();
        // Records each range insertion as "start+count", to show how the second page reaches the
        // list.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        // Replaces the first page's stub with two further rows, c10 and c11.
        server.ok("/micro-school/course/homeSearch", "{\"pageData\":[{\"classId\":\"c10\",\"courseId\":\"k10\",\"theme\":\"心律失常10\"},"
                + "{\"classId\":\"c11\",\"courseId\":\"k11\",\"theme\":\"心律失常11\"}]}");
        // pulled up at the end of the list
        search.requestSearch();
        // Appending the page takes the count from 10 to 12.
        MicroSchoolTestServer.await("the second page", () -> list.getAdapter().getItemCount() == 12);
        // The second request must ask for page index 1 and still carry the keyword.
        assertTrue(server.request("\"pageIndex\":1").contains("心律"));
        // Exactly one insertion at position 10 of 2 rows, so the first ten rows were kept. A
        // whole-list notifyDataSetChanged would not call onItemRangeInserted, and the list would
        // stay empty.
        assertEquals(Arrays.asList("10+2"), inserted);
    }

    @Test
    public void theSourceTipTurnedOnShowsOnRowsAlreadyListed() {
        MicroSchoolTestServer.initModule();
        // Only /course/search is stubbed here, with a courseRange naming circle ci. The single row
        // awaited below can only come from it.
        server.ok("/micro-school/course/search", "{\"pageData\":[{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"心律失常\","
                + "\"courseRange\":[{\"circleId\":\"ci\",\"circleName\":\"心内科圈\"}]}]}");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WXTMainSearchActivity.class)
                .putExtra("circleId", "ci");
        WXTMainSearchActivity search = Robolectric.buildActivity(WXTMainSearchActivity.class, intent).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("心律");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                search.findViewById(R.id.swipe_target)).getRefreshableView();
        MicroSchoolTestServer.await("the results", () -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView tip = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fromText);
        // The tip starts hidden.
        assertEquals(View.GONE, tip.getVisibility());

        ((com.bellalia.microschool.adapter.MainCourseAdapter) list.getAdapter()).setShouldShowFromTip(true);
        // A second measure and layout lets the row already listed be bound again, so the new
        // visibility is read from the current view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tip = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fromText);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip text is a fixed prefix followed by the circleName taken from courseRange.
        assertEquals("来自心内科圈", tip.getText().toString());
    }
}
