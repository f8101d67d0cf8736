package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.JumpHelper;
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

import java.lang.reflect.Proxy;

/** The quiz ranking, opened as the detail page opens it: sponsor, podium with the users' names, my own rank. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WWHappyRankingListActivityTest {
    private PromotionTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new PromotionTestServer();
        Application app = RuntimeEnvironment.getApplication();
        WWHappy.init(app, new AppWWHappyEntry(app));
        JumpHelper.method = (JumpHelper.MethodDispath) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JumpHelper.MethodDispath.class}, (proxy, method, args) ->
                        "getUserName".equals(method.getName()) ? "我" : "getUserId".equals(method.getName()) ? "u1" : null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsSponsorPodiumAndMyRank() {
        server.answer("/activity-wwh/rankingList", "{\"resultCode\":\"1\",\"data\":{\"slogan\":\"感谢赞助\",\"myRank\":{\"seq\":\"4\",\"amount\":\"1.5\"},"
                + "\"rankingList\":[{\"seq\":\"1\",\"userId\":\"u7\",\"amount\":\"8.8\"},{\"seq\":\"4\",\"userId\":\"u1\",\"amount\":\"1.5\"}]}}");
        server.answer("/auth2/v2/user/getSimpleUser", "{\"resultCode\":\"1\",\"data\":[{\"userId\":\"u7\",\"name\":\"张医生\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WWHappyRankingListActivity.class);
        intent.putExtra("wwhappy_id", "w1");
        intent.putExtra("appType", 0);
        Activity activity = Robolectric.buildActivity(WWHappyRankingListActivity.class, intent).setup().get();

        final View gold = activity.findViewById(R.id.goldLayout);
        assertTrue(PromotionTestServer.await(() -> "1.  张医生".equals(((TextView) gold.findViewById(R.id.nameText)).getText().toString())));
        assertTrue(server.seen.get(0).startsWith("/activity-wwh/rankingList"));
        assertEquals(View.VISIBLE, gold.getVisibility());
        assertEquals("8.8", ((TextView) gold.findViewById(R.id.amountText)).getText().toString());
        assertEquals("感谢赞助", ((TextView) activity.findViewById(R.id.tv_sponsor)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.my_seqText)).getText().toString());
        assertEquals("我", ((TextView) activity.findViewById(R.id.my_nameText)).getText().toString());
        assertEquals("1.5", ((TextView) activity.findViewById(R.id.my_moneyText)).getText().toString());
    }
}
