/*
 * Opens the course feed through its static jump helper, as the app does, against stubbed count,
 * my-course and home-list answers. With one course in the home list, the feed shows it at position
 * 1, sends the department id in the request, and a tap opens the detail with the course's ids.
 * When every list is empty, the empty page is shown and the refresh layout is hidden. All three
 * paths are stubbed before open() so the requests the feed sends on start find an answer.
 */
package com.bellalia.microschool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The course feed, opened the way MicroSchoolAppLike opens it (department ids, no circle). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WXTMainActivityTest {
    private MicroSchoolTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new MicroSchoolTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls the jump helper on the application with department list ["d1"] and an empty string. It
     * takes the intent the helper started and builds the feed from it, so the test sees the extras
     * exactly as the helper packs them.
     */
    private WXTMainActivity open() {
        Application app = MicroSchoolTestServer.initModule();
        WXTMainActivity.jumpWXTMainActivity(app, new ArrayList<>(Arrays.asList("d1")), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, which is where the feed
        // sends its first requests.
        ActivityController<WXTMainActivity> controller = Robolectric.buildActivity(WXTMainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void feedListsTheCoursesAndATapOpensTheDetail() {
        server.ok("/micro-school/course/count", "{\"forecastCount\":2,\"lookBackCount\":1}")
                .ok("/micro-school/mycourse/courseList", "{\"pageData\":[]}")
                .ok("/micro-school/course/homeList", "{\"currentTime\":1700000000000,\"pageData\":["
                        + "{\"classId\":\"c1\",\"courseId\":\"k1\",\"theme\":\"心电图入门\",\"status\":\"1\",\"beginTime\":1700000000000}]}");
        WXTMainActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Two items for one course: the course sits at position 1, as the row read below shows.
        MicroSchoolTestServer.await("the feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The home-list request body carries the department ids passed to jump, as a JSON array.
        assertTrue(server.request("POST /micro-school/course/homeList/").contains("\"deptId\":[\"d1\"]"));

        // Layout is forced so the RecyclerView binds its rows; before it, position 1 has no view
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        TextView theme = row.itemView.findViewById(R.id.wxt_item_course_theme);
        assertTrue(theme.getText().toString().contains("心电图入门"));
        // The tap goes to the row's content_view, which holds the click that opens the detail.
        row.itemView.findViewById(R.id.content_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", detail.getStringExtra("courseId"));
        assertEquals("c1", detail.getStringExtra("classId"));
    }

    @Test
    public void noCoursesShowsTheEmptyPage() {
        // An empty object for the counts, with empty pages for both lists.
        server.ok("/micro-school/course/count", "{}")
                .ok("/micro-school/mycourse/courseList", "{\"pageData\":[]}")
                .ok("/micro-school/course/homeList", "{\"pageData\":[]}");
        WXTMainActivity activity = open();
        final View empty = activity.findViewById(R.id.ll_empty);
        MicroSchoolTestServer.await("the empty page", () -> empty.getVisibility() == View.VISIBLE);
        // The list's layout is hidden when the empty page shows, so the two are not visible
        // together.
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_fresh_layout).getVisibility());
    }
}
