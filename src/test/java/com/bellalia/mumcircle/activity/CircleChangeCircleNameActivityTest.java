package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorenim.R;

import com.bellalia.common.BellaLiaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 20 (circle settings): rename a circle, opened from the basic settings with the circle as
 * "DETAILCIRCLE"; a name of 2 to 30 characters is sent with the circle's logo and description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CircleChangeCircleNameActivityTest {
    private FakeCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeCloudServer().start()
                .ok("wjy-facade/circle/update/ci1", "{\"id\":\"ci1\",\"name\":\"新圈子\",\"description\":\"介绍\",\"logo\":\"l.png\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTooShortNameIsRefused_aValidOneIsSavedAndTheScreenCloses() throws Exception {
        CircleEntity circle = new CircleEntity();
        circle.id = "ci1";
        circle.name = "老圈子";
        circle.description = "介绍";
        circle.logo = "l.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChangeCircleNameActivity.class);
        intent.putExtra("DETAILCIRCLE", circle);
        CircleChangeCircleNameActivity activity = Robolectric.buildActivity(CircleChangeCircleNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.request_edit);
        assertEquals("老圈子", name.getText().toString());
        assertEquals("编辑圈子名称", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView save = activity.findViewById(R.id.tv_title_save);
        assertEquals("保存", save.getText().toString());

        name.setText("A");
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.request("wjy-facade/circle/update/"));
        assertFalse(activity.isFinishing());
        String refused = ShadowToast.getTextOfLatestToast();

        name.setText("新圈子");
        save.performClick();
        FakeCloudServer.idleUntil(activity::isFinishing);
        String sent = server.request("wjy-facade/circle/update/ci1");
        assertTrue(sent, sent.contains("新圈子") && sent.contains("l.png") && sent.contains("介绍"));
        assertTrue(activity.isFinishing());
        assertTrue(refused != null && !refused.isEmpty());
    }
}
