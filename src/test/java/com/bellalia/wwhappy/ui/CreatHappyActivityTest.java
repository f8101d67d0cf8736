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
        WWHappy.init(app, new AppWWHappyEntry(app));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aQuizIsCreatedWithASearchedScoreSheetAndListed() {
        // what the group chat's answer button opens for a group manager
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.wwhappy.ui.WWHappyMainActivity")
                .putExtra("userCompanyId", "c1").putExtra("groupID", "g1").putExtra("appType", 3).putExtra("showAddState", true);
        Activity list = Robolectric.buildActivity(WWHappyMainActivity.class, open).setup().get();
        list.findViewById(R.id.creat_activity_image).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
        final CreatHappyActivity create = Robolectric.buildActivity(CreatHappyActivity.class, toCreate.intent).setup().get();

        create.findViewById(R.id.happy_creat_sure).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.happy_name)).setText("糖尿病周周乐");
        ((EditText) create.findViewById(R.id.happy_time)).setText("10");
        ((EditText) create.findViewById(R.id.happy_answer_time)).setText("5");

        create.findViewById(R.id.select_list).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(create).getNextStartedActivityForResult();
        SelectScoreActivity select = Robolectric.buildActivity(SelectScoreActivity.class, toSelect.intent).setup().get();
        RecyclerView sheets = select.findViewById(R.id.rv_list);
        assertTrue(PromotionTestServer.await(() -> sheets.getAdapter().getItemCount() >= 2));
        select.findViewById(R.id.search_score).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(select).getNextStartedActivityForResult();
        SearchScoreListActivity search = Robolectric.buildActivity(SearchScoreListActivity.class, toSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("糖尿病");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_list);
        assertTrue(PromotionTestServer.await(() -> found.getAdapter().getItemCount() == 1));
        laidOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(select).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(create).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("糖尿病用药得分表", ((TextView) create.findViewById(R.id.happy_answer_list)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second
        create.findViewById(R.id.happy_creat_sure).performClick();
        assertTrue(PromotionTestServer.await(create::isFinishing));
        JSONObject quiz = server.data.first("happyActs", r -> true);
        assertEquals("糖尿病周周乐", quiz.getString("name"));
        assertEquals("ss2", quiz.getString("answerId"));
        assertEquals("g1", quiz.getString("groupId"));
        assertEquals(me.getIntValue("userId"), quiz.getIntValue("managerId"));

        shadowOf(list).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        RecyclerView quizzes = list.findViewById(R.id.swipe_target);
        assertTrue(PromotionTestServer.await(() -> quizzes.getAdapter() != null && quizzes.getAdapter().getItemCount() == 1));
        assertEquals("糖尿病周周乐", ((TextView) laidOut(quizzes).getChildAt(0).findViewById(R.id.integralText)).getText().toString());

        // the quizzes I manage
        Activity manage = Robolectric.buildActivity(WWHappyManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), WWHappyManageActivity.class)).setup().get();
        RecyclerView managed = ((PullToRefreshRecyclerView) manage.findViewById(R.id.rv_my_manage_activity)).getRefreshableView();
        assertTrue(PromotionTestServer.await(() -> managed.getAdapter() != null && managed.getAdapter().getItemCount() == 1
                && managed.getAdapter().getItemViewType(0) == ManageActivityAdapter.TYPE_ITEM)); // an empty list shows one "empty" row
        assertEquals("未开始", ((TextView) laidOut(managed).getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
    }
}
