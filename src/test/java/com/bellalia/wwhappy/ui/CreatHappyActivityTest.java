package com.bellalia.wwhappy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowActivity;

/** A quiz created for a group from its quiz list: title, times and a picked score sheet go to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CreatHappyActivityTest {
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

    private static String body(String path) {
        for (String s : PromotionTestServer.seen) {
            if (s.startsWith(path + " ")) return s.substring(path.length() + 1);
        }
        return null;
    }

    @Test
    public void aQuizIsCreatedWithThePickedScoreSheet() {
        server.answer("/activity-wwh/wjy/actList", "{\"resultCode\":\"1\",\"data\":[]}");
        server.answer("/score-sheet/score-sheets/page", "{\"resultCode\":1,\"page\":{\"pageCount\":1,"
                + "\"pageData\":[{\"unionId\":\"s1\",\"title\":\"心内科得分表\"}]}}");
        server.answer("/activity-wwh/manager/wjy/create", "{\"resultCode\":1,\"data\":\"w9\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WWHappyMainActivity.class)
                .putExtra("userCompanyId", "c1").putExtra("groupID", "g1").putExtra("appType", 3).putExtra("showAddState", true);
        Activity list = Robolectric.buildActivity(WWHappyMainActivity.class, open).setup().get();
        list.findViewById(R.id.creat_activity_image).performClick();
        ShadowActivity.IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
        final CreatHappyActivity create = Robolectric.buildActivity(CreatHappyActivity.class, toCreate.intent).setup().get();

        ((EditText) create.findViewById(R.id.happy_name)).setText("心血管周周乐");
        ((EditText) create.findViewById(R.id.happy_time)).setText("10");
        ((EditText) create.findViewById(R.id.happy_answer_time)).setText("5");
        create.findViewById(R.id.select_list).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(create).getNextStartedActivityForResult();
        SelectScoreActivity select = Robolectric.buildActivity(SelectScoreActivity.class, toSelect.intent).setup().get();
        final RecyclerView sheets = select.findViewById(R.id.rv_list);
        assertTrue(PromotionTestServer.await(() -> sheets.getAdapter().getItemCount() > 0 && body("/score-sheet/score-sheets/page") != null));
        assertEquals("c1", JSON.parseObject(body("/score-sheet/score-sheets/page")).getString("userCompanyId"));
        sheets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheets.layout(0, 0, 1080, 1920);
        sheets.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(select.isFinishing());
        shadowOf(create).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("心内科得分表", ((TextView) create.findViewById(R.id.happy_answer_list)).getText().toString());

        create.findViewById(R.id.happy_creat_sure).performClick();
        assertTrue(PromotionTestServer.await(create::isFinishing));
        JSONObject sent = JSON.parseObject(body("/activity-wwh/manager/wjy/create"));
        assertEquals("心血管周周乐", sent.getString("name"));
        assertEquals(10, sent.getIntValue("answerAtTime"));
        assertEquals(5, sent.getIntValue("answerAsTime"));
        assertEquals("s1", sent.getString("answerId"));
        assertEquals("c1", sent.getString("companyId"));
        assertEquals("g1", sent.getString("groupId"));
        assertEquals(3, sent.getIntValue("application"));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getBooleanExtra("createState", false));
    }
}
