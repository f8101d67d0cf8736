package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorenim.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 18: search circles by name, open one's introduction and apply to join it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SearchCircleActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeCloudServer().start()
                .ok("wjy-facade/circle/search", "[{\"id\":\"c7\",\"name\":\"心内科圈\",\"memberCount\":12}]")
                .ok("wjy-facade/circle/info/orgId/c7", "{\"id\":\"c7\",\"name\":\"心内科圈\",\"leaderName\":\"王医生\","
                        + "\"memberCount\":12,\"description\":\"交流\"}")
                .ok("wjy-facade/circle/join/apply/c7", "{\"id\":\"c7\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View rowWithName(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_circlename);
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void findACircle_openItsIntroduction_andApply() {
        SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("心内");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup list = search.findViewById(R.id.yyr_pl_recycleview);
        FakeCloudServer.idleUntil(() -> {
            CloudDiskMainActivityTest.layout(list);
            return rowWithName(list, "心内科圈") != null;
        });
        String asked = server.request("wjy-facade/circle/search");
        assertTrue(asked, asked.contains("key=%E5%BF%83%E5%86%85") || asked.contains("key=心内"));
        View row = rowWithName(list, "心内科圈");
        assertNotNull(row);
        row.findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CircleSimpleIntroductionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c7", ((CircleEntity) open.getSerializableExtra("DETAILCIRCLE")).id);

        CircleSimpleIntroductionActivity intro = Robolectric.buildActivity(CircleSimpleIntroductionActivity.class, open).setup().get();
        FakeCloudServer.idleUntil(() -> "王医生".contentEquals(((TextView) intro.findViewById(R.id.tv_namecirclemaster)).getText()));
        assertEquals("心内科圈", ((TextView) intro.findViewById(R.id.tv_name_circle)).getText().toString());
        assertEquals("12", ((TextView) intro.findViewById(R.id.tv_circle_num_content)).getText().toString());

        intro.findViewById(R.id.tv_addtocircle).performClick();
        FakeCloudServer.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertNotNull(server.request("wjy-facade/circle/join/apply/c7"));
        assertEquals(CircleMainDetailActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
