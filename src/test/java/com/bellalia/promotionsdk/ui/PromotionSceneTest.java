/*
 * Plays promotion scenes in SceneActivity through Robolectric against the shared app server, with
 * a user logged in and JumpHelper set in setUp. Scenes are started by a router URL or by
 * PromotionPaths.ActivityScene. open() builds each started intent under phone qualifiers that
 * match the manifest's orientation, and records its controller so tearDown can destroy it.
 * startFirstPage waits for loading to end and the spoken page to appear. playToTheSurveyAndAnswer
 * accepts the mobile-data dialog, skips that page, picks one option per survey question and
 * submits. The tests check a red packet claimed once, an activity's points reward, a picture page
 * with no pictures, and VoicePlayer stopping when the same record is asked for again.
 */
package com.bellalia.promotionsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.promotionsdk.R;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.utils.VideoMethodDispath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * A promotion's scene played on the server stand-in past its spoken page to its survey: answered, the red packet
 * that follows is opened and the server gives its amount once; a scene of an activity gives the activity's reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PromotionSceneTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        app = RuntimeEnvironment.getApplication();
        TestUsers.login(server, "13800000023", "郑医生");
        JumpHelper.init(new VideoMethodDispath());
    }

    /**
     * Every scene opened in a test, kept so tearDown can destroy each one.
     */
    private final List<ActivityController<SceneActivity>> opened = new ArrayList<>();

    private SceneActivity open(Intent started) {
        // a phone's screen, turned as the system turns it for the scene's manifest entry
        ActivityInfo entry = started.resolveActivityInfo(app.getPackageManager(), 0);
        // Landscape entries get a 640x360 dp landscape screen and all others 360x640 portrait;
        // this is set before the build so the activity is created under it.
        RuntimeEnvironment.setQualifiers(entry.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "w640dp-h360dp-land" : "w360dp-h640dp-port");
        ActivityController<SceneActivity> scene = Robolectric.buildActivity(SceneActivity.class, started).setup();
        opened.add(scene);
        return scene.get();
    }

    @After
    public void tearDown() {
        // Each scene is paused, stopped and destroyed in that order, the lifecycle a finishing
        // activity goes through.
        for (ActivityController<SceneActivity> scene : opened) scene.pause().stop().destroy(); // they listen to the app's events
    }

    /**
     * Lays out at a 1920x1080 px landscape size so the scene's child views exist to be clicked.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1920, 1080);
    }

    /** Waits for the scene's background, then for its first (spoken) page a second later. */
    private static void startFirstPage(SceneActivity scene) {
        View loading = scene.findViewById(R.id.promotion_view_loading);
        // The loading view going to GONE marks the background as ready.
        assertTrue(PromotionTestServer.await(() -> loading.getVisibility() == View.GONE));
        // Advances the main looper's clock one second for the delayed first page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, scene.findViewById(R.id.layout_text).getVisibility());
        // the page's words lie inside the window
        View words = scene.findViewById(R.id.tv_content);
        int[] at = new int[2];
        words.getLocationInWindow(at);
        // Checks that the words start at or right of the left edge and end within the decor view's
        // width.
        assertTrue(at[0] >= 0 && at[0] + words.getWidth() <= scene.getWindow().getDecorView().getWidth());
    }

    /** Opens the started scene on mobile data (agreed), skips its spoken page and answers its survey, one option a question. */
    private SceneActivity playToTheSurveyAndAnswer(int... options) {
        SceneActivity scene = open(shadowOf(app).getNextStartedActivity());
        // The latest dialog is the mobile-data prompt shown on open; sure accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        startFirstPage(scene);
        scene.findViewById(R.id.ib_skip).performClick();
        RecyclerView pages = scene.findViewById(R.id.survey_view).findViewById(R.id.rv);
        // Question i is page i + 1: with options (0, 0) the loop waits for 1 page, answers it and
        // presses next, then waits for 2 pages.
        for (int i = 0; i < options.length; i++) {
            final int page = i + 1;
            assertTrue(PromotionTestServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == page));
            // A second of looper time lets delayed work on the new page run before it is laid out.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            layout(scene.getWindow().getDecorView());
            com.bellalia.surveylibrary.widget.NoScrollRecyclerView rv = (com.bellalia.surveylibrary.widget.NoScrollRecyclerView) pages;
            // The choices list lies inside the page the NoScrollRecyclerView currently shows,
            // found through its position.
            RecyclerView choices = rv.getLayoutManager().findViewByPosition(rv.getPosition()).findViewById(R.id.rv);
            layout(choices);
            // options[i] is the child index of the choice clicked for this question.
            choices.getChildAt(options[i]).performClick();
            scene.findViewById(R.id.btn_next).performClick();
        }
        View submit = scene.findViewById(R.id.btn_submit); // past the last question
        assertTrue(PromotionTestServer.await(() -> submit.getVisibility() == View.VISIBLE));
        // Two more seconds of looper time pass before submitting, so delayed work after the button
        // appears has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        submit.performClick();
        return scene;
    }

    /** Under the start's graphics (NATIVE), where the scene's pictures are decoded from their files. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRedPacketAfterTheSurveyIsOpenedAndTheServerGivesItsAmountOnce() {
        // The URL route starts the scene for promotion p1 and returns true when it is handled.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://internetFair?id=p1"));
        SceneActivity scene = playToTheSurveyAndAnswer(0, 0);
        View packet = scene.findViewById(R.id.red_picket);
        TextView message = packet.findViewById(R.id.tv_msg);
        assertTrue(PromotionTestServer.await(() -> packet.getVisibility() == View.VISIBLE));
        assertEquals("恭喜你获得神秘宝箱", message.getText().toString());
        // Submitting the survey stored exactly one survey record.
        assertEquals(1, server.data.table("surveyRecords").size());

        packet.findViewById(R.id.ibtn_open).performClick();
        // Opening claims the packet; the message then changes to show the amount.
        assertTrue(PromotionTestServer.await(() -> "恭喜你获得5学币".equals(message.getText().toString())));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.ibtn_close).getVisibility());
        // One redPackets row records the claim.
        assertEquals(1, server.data.table("redPackets").size());

        // played again, the scene shows the packet as taken: its amount, no second claim
        PromotionPaths.ActivityScene.create().setPromotionId("p1").start(app);
        // The second play of p1 goes through the same open path.
        SceneActivity again = open(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        startFirstPage(again);
        for (int id : new int[]{R.id.ib_back, R.id.ib_start_stop, R.id.ib_skip, R.id.ib_close}) {
            // showsWords comes from another test class; each of the four control buttons must pass
            // it.
            assertTrue("the scene's buttons show their words", com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(again.findViewById(id)));
        }
        again.findViewById(R.id.ib_skip).performClick();
        View review = again.findViewById(R.id.survey_view).findViewById(R.id.btn_confirm);
        assertTrue(PromotionTestServer.await(() -> review.getVisibility() == View.VISIBLE)); // the survey answered before, shown back
        // Confirming the shown-back survey leads to the packet, already taken.
        review.performClick();
        TextView taken = again.findViewById(R.id.red_picket).findViewById(R.id.tv_msg);
        assertTrue(PromotionTestServer.await(() -> "恭喜你获得5学币".equals(taken.getText().toString())));
        // Still one row: the second play made no new claim.
        assertEquals(1, server.data.table("redPackets").size());
    }

    @Test
    public void anActivitysSceneGivesItsRewardWhenTheSurveyIsSent() {
        // With an activity id set, the survey's submit is expected to give points.
        PromotionPaths.ActivityScene.create().setPromotionId("p2").setActivityId("a1").start(app);
        playToTheSurveyAndAnswer(0);
        // Waits for the dialog that holds tv_point_amount, since another dialog may be the latest
        // one for a while.
        assertTrue(PromotionTestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.bellalia.common.R.id.tv_point_amount) != null));
        Dialog points = ShadowDialog.getLatestDialog();
        assertEquals("+10 学币", ((TextView) points.findViewById(com.bellalia.common.R.id.tv_point_amount)).getText().toString());
        // One promotionRewards row records the reward.
        assertEquals(1, server.data.table("promotionRewards").size());
    }

    /** A scene whose picture page has no pictures shows that page and plays on. */
    @Test
    public void aPicturePageWithoutPicturesIsShown() {
        // Adds promotion p9 to the server's small seed: an item with an empty vpictureList, then a
        // text item.
        com.alibaba.fastjson.JSONArray promotions = server.seed("small").getJSONArray("promotions");
        com.alibaba.fastjson.JSONObject p = com.alibaba.fastjson.JSON.parseObject("{\"promotionId\": \"p9\", \"title\": \"图片推广会\", \"status\": 1, \"promotionType\": 2,"
                + " \"template\": {\"type\": 2, \"speed\": 50, \"tone\": 50, \"volume\": 50},"
                + " \"promotionItemList\": [{\"sequence\": 1, \"type\": 5, \"vpictureList\": []}, {\"sequence\": 2, \"type\": 1, \"text\": \"谢谢观看\"}]}");
        // The seed array is changed in place, so the finally block removes p9 again for later
        // tests.
        promotions.add(p);
        try {
            assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://internetFair?id=p9"));
            SceneActivity scene = open(shadowOf(app).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            View loading = scene.findViewById(R.id.promotion_view_loading);
            assertTrue(PromotionTestServer.await(() -> loading.getVisibility() == View.GONE));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The picture view shows even though its list is empty.
            assertEquals(View.VISIBLE, scene.findViewById(R.id.iv_pic).getVisibility());
        } finally {
            promotions.remove(p);
        }
    }

    /** The scene's voice asked for again while it plays stops, and does not play on to its end. */
    @Test
    public void aVoiceAskedForAgainWhileItPlaysStops() {
        // Every media source reports a 2000 ms duration, so an uninterrupted play would end within
        // the 3 s idled below.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        final int[] ended = new int[1];
        // Counts onEnd calls; this listener always reports isPlaying as false.
        com.bellalia.promotionsdk.utils.VoicePlayer.OnEndListener onEnd = new com.bellalia.promotionsdk.utils.VoicePlayer.OnEndListener() {
            @Override
            public boolean isPlaying() {
                return false;
            }

            @Override
            public void onEnd() {
                ended[0]++;
            }
        };
        com.bellalia.promotionsdk.utils.VoicePlayer voice = com.bellalia.promotionsdk.utils.VoicePlayer.getInstance();
        try {
            voice.playRecord("/tmp/voice/welcome.mp3", onEnd);
            assertTrue(voice.isPlaying);
            // Asking for the same record while it plays stops it instead of restarting it.
            voice.playRecord("/tmp/voice/welcome.mp3", onEnd);
            assertFalse(voice.isPlaying);
            // Three seconds passes the 2000 ms duration, so a play still running would have ended
            // and called onEnd.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, ended[0]);
        } finally {
            // Stops and releases the singleton player even if an assert fails, so it is not left
            // playing for later tests.
            voice.stopPlay();
            voice.releaseInstance();
        }
    }
}
