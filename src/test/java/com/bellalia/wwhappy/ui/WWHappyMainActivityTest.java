package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.promotionsdk.PromotionTestServer;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.app.AppWWHappyEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The group's quiz list, opened by class name from the IM group chat (appType 3, company and group). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyMainActivityTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        Application app = RuntimeEnvironment.getApplication();
        WWHappy.init(app, new AppWWHappyEntry(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupChatOpensTheGroupsQuizzes() {
        server.answer("/activity-wwh/wjy/actList", "{\"resultCode\":\"1\",\"data\":[{\"id\":\"w1\",\"name\":\"心血管知识竞赛\",\"status\":\"1\"}]}");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.wwhappy.ui.WWHappyMainActivity");
        intent.putExtra("userCompanyId", "c1");
        intent.putExtra("groupID", "g1");
        intent.putExtra("appType", 3);
        Activity activity = Robolectric.buildActivity(WWHappyMainActivity.class, intent).setup().get();

        assertTrue(PromotionTestServer.await(() -> !PromotionTestServer.seen.isEmpty()));
        final RecyclerView list = activity.findViewById(R.id.swipe_target);
        assertTrue(PromotionTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        assertTrue(PromotionTestServer.seen.stream().anyMatch(s -> s.startsWith("/activity-wwh/wjy/actList")));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("心血管知识竞赛", ((TextView) list.getChildAt(0).findViewById(R.id.integralText)).getText().toString());
    }
}
