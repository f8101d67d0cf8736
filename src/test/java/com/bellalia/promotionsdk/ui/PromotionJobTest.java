/*
 * Walks the promotions module through Robolectric against the shared app server, with a user
 * logged in and JumpHelper given a dispatcher in setUp. The single test opens the promotion list
 * through ListSceneActivity.goToPromotionListUI, waits for two rows, and plays row 1 then row 0
 * with play(). play starts the scene, accepts the mobile-data dialog and waits until the server's
 * promotionViews table reaches the given count. The test then opens the viewed-promotions list and
 * checks its rows, a matching search and an empty one, and ends with the keyword search in
 * SelectPromotionActivity.
 */
package com.bellalia.promotionsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.promotionsdk.R;
import com.bellalia.videolink.utils.VideoMethodDispath;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * Promotions on the server stand-in: the list the internetFair light app opens, a row plays its scene (the server
 * notes the view), and the viewed promotions are listed and searched by a typed word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PromotionJobTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        TestUsers.login(server, "13800000021", "周医生");
        // JumpHelper gets the video dispatcher before any screen is driven.
        JumpHelper.init(new VideoMethodDispath());
    }

    /**
     * Without a measure and layout pass the lists make no children, so getChildAt would return
     * null.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Plays the scene of the list's row (on mobile data: agreed), until the server has noted the view. */
    private void play(RecyclerView list, int row, int views) {
        layout(list);
        // The row click starts SceneActivity from the application, so the intent is read from the
        // application's shadow.
        list.getChildAt(row).performClick();
        Intent scene = shadowOf(app).getNextStartedActivity();
        ActivityController<SceneActivity> player = Robolectric.buildActivity(SceneActivity.class, scene).setup();
        // Accepts the mobile-data prompt; only then does playback go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // views is the running total: 1 after the first play, 2 after the second.
        assertTrue(PromotionTestServer.await(() -> server.data.table("promotionViews").size() == views));
        // Tears the player down so it does not outlive this call.
        player.pause().stop().destroy();
    }

    @Test
    public void listPlayViewedAndSearch() {
        // 2 is passed as given; the intent it starts is then built into the list activity.
        ListSceneActivity.goToPromotionListUI(app, 2);
        Activity scenes = Robolectric.buildActivity(ListSceneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = scenes.findViewById(R.id.recycler_view);
        assertTrue(PromotionTestServer.await(() -> list.getAdapter().getItemCount() == 2));
        layout(list);
        assertEquals("春季心血管推广会", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        play(list, 1, 1);
        play(list, 0, 2);

        Activity viewed = Robolectric.buildActivity(LookPromotionsActivity.class, new Intent(app, LookPromotionsActivity.class)).setup().get();
        ListView rows = ((PullToRefreshListView) viewed.findViewById(R.id.rv_promotions)).getRefreshableView();
        // Counts include the pull-to-refresh header views, so two viewed promotions mean the
        // header count plus 2.
        assertTrue(PromotionTestServer.await(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2));
        layout(rows);
        assertEquals("春季心血管推广会", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_promotion_title)).getText().toString());

        ((EditText) viewed.findViewById(R.id.edit_search)).setText("糖尿病");
        // Typing alone starts the search; the wait covers the server round trip.
        assertTrue(PromotionTestServer.await(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1));
        layout(rows);
        assertEquals("糖尿病新药推广会", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_promotion_title)).getText().toString());

        ((EditText) viewed.findViewById(R.id.edit_search)).setText("没有这个");
        // A word with no match shows the empty layout.
        assertTrue(PromotionTestServer.await(() -> viewed.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));

        // choosing a promotion, searched by a typed word
        Activity select = Robolectric.buildActivity(SelectPromotionActivity.class, new Intent(app, SelectPromotionActivity.class).putExtra("companyId", "c1")).setup().get();
        RecyclerView found = select.findViewById(R.id.rv_promotions);
        // The adapter may be null until the first load answers, so the wait checks that first.
        assertTrue(PromotionTestServer.await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2));
        ((EditText) select.findViewById(R.id.edit_search)).setText("春季");
        assertTrue(PromotionTestServer.await(() -> found.getAdapter().getItemCount() == 1));
    }
}
