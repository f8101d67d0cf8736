/*
 * Walks the quiz creation flow against the shared app server: the group's quiz list, the create
 * page, choosing a score sheet through search, saving, then finding the quiz in the list, on its
 * welcome page and among the quizzes the user manages. Activities are built one by one with
 * Robolectric, and each result is handed back by hand with receiveResult, in the order the screens
 * would close. Drawing checks lay views out at 1080×1920, render them to a bitmap and judge them
 * by WCAG contrast: 4.5 for row text, 3 for a button's words against its main colour. The second
 * test checks that a search with no hits empties the earlier results.
 */
package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.ManageActivityAdapter;
import com.bellalia.wwhappy.app.AppWWHappyEntry;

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

import server.AppServer;

/**
 * A quiz created from a group's quiz list on the server stand-in: title and times typed, a score sheet found by a
 * typed word, the quiz stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CreatHappyActivityTest {
    private AppServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = SharedTestServer.app();
        me = TestUsers.login(server, "13800000031", "吴主任");
        Application app = RuntimeEnvironment.getApplication();
        // what the app's initSDK does
        com.bellalia.common.utils.JumpHelper.init(new com.bellalia.videolink.utils.VideoMethodDispath());
        WWHappy.init(app, new AppWWHappyEntry(app));
    }

    /**
     * Robolectric views have no size until measured and laid out; this gives them a fixed
     * 1080×1920 area so rows are created and can be drawn.
     */
    private static <T extends View> T laidOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Draws the view at its current size, which must be non-zero, so it has to be laid out first.
     */
    public static android.graphics.Bitmap drawn(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    /**
     * Relative luminance: each channel, read from bits 16, 8 and 0 in turn, is linearised and
     * weighted; white gives 1, black 0.
     */
    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The WCAG contrast of two colours. */
    public static double contrast(int a, int b) {
        // From 1 for equal colours up to 21 for black against white: (1 + 0.05) / (0 + 0.05).
        return (Math.max(luminance(a), luminance(b)) + 0.05) / (Math.min(luminance(a), luminance(b)) + 0.05);
    }

    /** The contrast of a row's text on what the row draws under it (past the text's end). */
    private static double readable(View row, int id) {
        TextView text = row.findViewById(id);
        // A point two pixels left of the text view's right edge and halfway down; the loop adds
        // each parent's offset up to the row to put it in the row's coordinates.
        int x = text.getWidth() - 2, y = text.getHeight() / 2;
        for (View v = text; v != row; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // Compares the text colour with the pixel the row actually drew at that point.
        return contrast(text.getCurrentTextColor(), drawn(row).getPixel(x, y));
    }

    /** Whether the button, as drawn, shows words on its shape: pixels that stand out from its main colour. */
    public static boolean showsWords(View button) {
        android.graphics.Bitmap b = drawn(button);
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        // Counts each fully opaque colour; translucent pixels are skipped.
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) >>> 24 == 0xff) counts.merge(b.getPixel(x, y), 1, Integer::sum);
        if (counts.isEmpty()) return false;
        // The most frequent colour is taken as the button's shape.
        int shape = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        // Words count as shown when at least 10 pixels contrast 3:1 or more with the shape colour;
        // a shape with no such pixels fails.
        return counts.entrySet().stream().filter(e -> contrast(e.getKey(), shape) >= 3).mapToInt(java.util.Map.Entry::getValue).sum() >= 10;
    }

    /** Under the start's graphics (NATIVE): the list's rows and the buttons are drawn readable, with their words. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aQuizIsCreatedWithASearchedScoreSheetAndListed() {
        // what the group chat's answer button opens for a group manager
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.wwhappy.ui.WWHappyMainActivity")
                .putExtra("userCompanyId", "c1").putExtra("groupID", "g1").putExtra("appType", 3).putExtra("showAddState", true);
        // Opened with the extras above, as a manager from the group chat would open it.
        Activity list = Robolectric.buildActivity(WWHappyMainActivity.class, open).setup().get();
        // Laid out so showsWords has a size to draw.
        laidOut(list.getWindow().getDecorView());
        assertTrue(showsWords(list.findViewById(R.id.creat_activity_image)));
        list.findViewById(R.id.creat_activity_image).performClick();
        // The create page was started for a result; its intent builds the page, and it is used
        // again when the result is handed back.
        ShadowActivity.IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
        final CreatHappyActivity create = Robolectric.buildActivity(CreatHappyActivity.class, toCreate.intent).setup().get();

        // With no title typed, saving only shows the title prompt toast.
        create.findViewById(R.id.happy_creat_sure).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.happy_name)).setText("糖尿病周周乐");
        ((EditText) create.findViewById(R.id.happy_time)).setText("10");
        ((EditText) create.findViewById(R.id.happy_answer_time)).setText("5");

        create.findViewById(R.id.select_list).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(create).getNextStartedActivityForResult();
        SelectScoreActivity select = Robolectric.buildActivity(SelectScoreActivity.class, toSelect.intent).setup().get();
        RecyclerView sheets = select.findViewById(R.id.rv_list);
        // At least two sheets load before searching, so the search is what narrows the list.
        assertTrue(PromotionTestServer.await(() -> sheets.getAdapter().getItemCount() >= 2));
        select.findViewById(R.id.search_score).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(select).getNextStartedActivityForResult();
        SearchScoreListActivity search = Robolectric.buildActivity(SearchScoreListActivity.class, toSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("糖尿病");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_list);
        // The typed word matches exactly one sheet.
        assertTrue(PromotionTestServer.await(() -> found.getAdapter().getItemCount() == 1));
        // The row's view holder exists only after layout; tapping it sets the search page's
        // result.
        laidOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Results go back innermost first: search to select, then select to create, after which
        // the create page shows the chosen sheet's name.
        shadowOf(select).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(create).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("糖尿病用药得分表", ((TextView) create.findViewById(R.id.happy_answer_list)).getText().toString());

        // Moves the clock 1 s past the empty-title tap, so this second tap on the save button is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second
        create.findViewById(R.id.happy_creat_sure).performClick();
        // Saving is asynchronous; the page is finishing once the save has gone through.
        assertTrue(PromotionTestServer.await(create::isFinishing));
        // The first stored quiz must carry the typed title, the sheet picked by search (ss2), the
        // group g1 and the logged-in user as manager.
        JSONObject quiz = server.data.first("happyActs", r -> true);
        assertEquals("糖尿病周周乐", quiz.getString("name"));
        assertEquals("ss2", quiz.getString("answerId"));
        assertEquals("g1", quiz.getString("groupId"));
        assertEquals(me.getIntValue("userId"), quiz.getIntValue("managerId"));

        // After the create page's result comes back, the list is expected to show exactly one
        // quiz.
        shadowOf(list).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        RecyclerView quizzes = list.findViewById(R.id.swipe_target);
        assertTrue(PromotionTestServer.await(() -> quizzes.getAdapter() != null && quizzes.getAdapter().getItemCount() == 1));
        View row = laidOut(quizzes).getChildAt(0);
        assertEquals("糖尿病周周乐", ((TextView) row.findViewById(R.id.integralText)).getText().toString());
        // 4.5 is the WCAG minimum for normal text; both the time and sponsor lines must reach it.
        assertTrue(readable(row, R.id.timeText) >= 4.5 && readable(row, R.id.sponsorText) >= 4.5);

        // the quiz opened from its row, by its manager: the buttons that open it up and start it, and back
        row.performClick();
        // its page's sound loads, as on a phone (Robolectric's player needs the sound's length)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        // The row tap started the welcome page from the list activity; it is kept as a controller
        // so its lifecycle can be ended below.
        org.robolectric.android.controller.ActivityController<WWHappyWelcomeActivity> quizOpen = Robolectric.buildActivity(WWHappyWelcomeActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        Activity quizPage = quizOpen.get();
        View dispark = quizPage.findViewById(R.id.disparkBtn);
        // The button shows only once the page's data has loaded.
        assertTrue(PromotionTestServer.await(() -> dispark != null && dispark.getVisibility() == View.VISIBLE));
        laidOut(quizPage.getWindow().getDecorView());
        assertTrue(showsWords(dispark) && showsWords(quizPage.findViewById(R.id.back_btn)));
        // Tapping it is what makes the start button appear.
        dispark.performClick();
        View start = quizPage.findViewById(R.id.startActivityBtn);
        assertTrue(PromotionTestServer.await(() -> start.getVisibility() == View.VISIBLE));
        // Laid out again because the newly shown button had no size yet.
        laidOut(quizPage.getWindow().getDecorView());
        assertTrue(showsWords(start));
        // closed: stopped (its 30 s refetch stops), its answers in, then gone (left open, it would ask later tests' servers)
        quizOpen.pause().stop();
        com.bellalia.common.SharedTestServer.settle();
        quizOpen.destroy();

        // the quizzes I manage
        Activity manage = Robolectric.buildActivity(WWHappyManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), WWHappyManageActivity.class)).setup().get();
        // The list sits inside a pull-to-refresh wrapper; the RecyclerView is its refreshable
        // view.
        RecyclerView managed = ((PullToRefreshRecyclerView) manage.findViewById(R.id.rv_my_manage_activity)).getRefreshableView();
        assertTrue(PromotionTestServer.await(() -> managed.getAdapter() != null && managed.getAdapter().getItemCount() == 1
                && managed.getAdapter().getItemViewType(0) == ManageActivityAdapter.TYPE_ITEM)); // an empty list shows one "empty" row
        // The quiz just created shows the not-started status.
        assertEquals("未开始", ((TextView) laidOut(managed).getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }

    /** A second word that finds no score sheet leaves the list empty, not showing the first word's sheets. */
    @Test
    public void aSearchThatFindsNothingClearsTheEarlierSearchsSheets() {
        // Opened directly, without the earlier screens, with only the company id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchScoreListActivity.class).putExtra("userCompanyId", "c1");
        SearchScoreListActivity search = Robolectric.buildActivity(SearchScoreListActivity.class, open).setup().get();
        // Its data list is read directly to see what the adapter holds, which the empty row of
        // other lists would hide from getItemCount.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> found = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter();
        ((EditText) search.findViewById(R.id.et_search)).setText("糖尿病");
        search.findViewById(R.id.tv_search).performClick();
        // The first word finds one sheet.
        assertTrue(PromotionTestServer.await(() -> found.getData().size() == 1));
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个表");
        search.findViewById(R.id.tv_search).performClick();
        // A word with no hits must empty the data rather than keep the earlier single sheet.
        assertTrue(PromotionTestServer.await(() -> found.getData().isEmpty()));
    }
}
