/*
 * Exercises the circle rename screen against the shared app server. A circle is first created
 * through MUMCreateCircleActivity, so a real stored row exists, and the rename screen is then
 * opened with a CircleEntity that carries that row's id. A one-character name is refused with a
 * toast and the screen stays open. A valid name is saved: the stored row's name changes and its
 * description stays. A second user then saves from the same intent, and the server rejects the
 * change and leaves the name as it was.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Before;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import server.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Circle settings: rename a circle, opened from the basic settings with the circle as
 * "DETAILCIRCLE"; a name of 2 to 30 characters is sent with the circle's logo and description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CircleChangeCircleNameActivityTest {
    /**
     * The server's in-memory tables are read directly to check what the screens sent.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test; its data tables are what the assertions inspect.
        app = SharedTestServer.app();
    }

    @Test
    public void aTooShortNameIsRefused_aValidOneIsSavedAndTheScreenCloses() throws Exception {
        // The creator is logged in here, and this user's save succeeds; the second login below is
        // refused.
        TestUsers.login(app, "13800000001", "张三");
        MUMCreateCircleActivity create = Robolectric.buildActivity(MUMCreateCircleActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.circle_name_et)).setText("老圈子");
        ((EditText) create.findViewById(R.id.circle_introduce_et)).setText("介绍");
        create.findViewById(R.id.next_btn).performClick();
        // Waits until the create request has added a row to circles. get(0) then takes the first
        // stored circle as the one just created.
        FakeCloudServer.idleUntil(() -> !app.data.table("circles").isEmpty());
        // The same row object is read again after each save, so the assertions see the server's
        // changes to it.
        JSONObject stored = app.data.table("circles").get(0);

        // Only id, name and description are set; the screen prefills the name and keeps the
        // description it sends back.
        CircleEntity circle = new CircleEntity();
        circle.id = stored.getString("id");
        circle.name = "老圈子";
        circle.description = "介绍";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChangeCircleNameActivity.class);
        intent.putExtra("DETAILCIRCLE", circle);
        CircleChangeCircleNameActivity activity = Robolectric.buildActivity(CircleChangeCircleNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.request_edit);
        assertEquals("老圈子", name.getText().toString());
        assertEquals("编辑圈子名称", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView save = activity.findViewById(R.id.tv_title_save);
        assertEquals("保存", save.getText().toString());

        // One character is below the allowed length, so the save must be refused locally.
        name.setText("A");
        save.performClick();
        // Runs pending main-looper work, so any toast or finish has already happened before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        String refused = ShadowToast.getTextOfLatestToast();
        assertTrue(refused != null && !refused.isEmpty());

        name.setText("新圈子");
        save.performClick();
        // Waits until the successful save finishes the screen.
        FakeCloudServer.idleUntil(activity::isFinishing);
        assertEquals("新圈子", stored.getString("name"));
        // The description sent with the rename is unchanged.
        assertEquals("介绍", stored.getString("description"));

        // a member who is not the master is refused by the server
        TestUsers.login(app, "13800000002", "李四");
        // Reuses the same intent, so the second user targets the same circle.
        CircleChangeCircleNameActivity other = Robolectric.buildActivity(CircleChangeCircleNameActivity.class, intent).setup().get();
        ((EditText) other.findViewById(R.id.request_edit)).setText("别人的圈子");
        other.findViewById(R.id.tv_title_save).performClick();
        FakeCloudServer.idleUntil(() -> "只有圈主可以修改圈子信息".equals(ShadowToast.getTextOfLatestToast()));
        // The refused save leaves the earlier name in the stored row.
        assertEquals("新圈子", stored.getString("name"));
    }
}
