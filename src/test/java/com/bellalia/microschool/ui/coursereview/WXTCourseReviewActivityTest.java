package com.bellalia.microschool.ui.coursereview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.MicroSchoolTestServer;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.LessonDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The advance-course list, opened from the feed's review header (launch(ctx, circleId, homeList json)). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WXTCourseReviewActivityTest {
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
    public void advanceCoursesAreListedAndOpenTheirDetail() {
        MicroSchoolTestServer.initModule();
        server.ok("/micro-school/course/count", "{\"forecastCount\":1}")
                .ok("/micro-school/course/homeList", "{\"pageData\":[{\"classId\":\"c5\",\"courseId\":\"k5\",\"theme\":\"预告课\"}]}");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        WXTCourseReviewActivity.launch(feed, "", "[\"d1\"]");
        WXTCourseReviewActivity screen = Robolectric.buildActivity(WXTCourseReviewActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        final RecyclerView list = screen.findViewById(R.id.swipe_target);
        MicroSchoolTestServer.await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        String request = server.request("/course/homeList/");
        assertTrue(request, request.contains("\"type\":\"4\"") && request.contains("d1"));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k5", detail.getStringExtra("courseId"));
    }
}
