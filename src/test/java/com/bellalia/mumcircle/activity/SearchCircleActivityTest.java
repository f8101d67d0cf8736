/*
 * Runs a two-user circle flow against the AppServer from SharedTestServer, switching the logged-in
 * user with TestUsers.login between steps so each screen's requests carry the right token. The
 * first user creates a circle, and the second searches for it, opens its introduction and applies.
 * The first user then removes that member on the member screen. Screens started by a click are
 * built from the intent shadowOf recorded, and the circles and circleMembers tables are read to
 * confirm each step.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskMainActivityTest;
import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorenim.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.CirclePaths;

/**
 * On the server stand-in, two users: one creates a circle from the circle search, the other finds it,
 * reads its introduction and applies; the master sees the new member and removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class SearchCircleActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    /**
     * Scans only the list's current child views, so the list must be laid out first; returns the
     * first row whose tv_circlename equals name, or null.
     */
    private static View rowWithName(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_circlename);
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals text, or
     * null when none does; used to pick a dialog option by its label.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCircleIsCreated_foundAndJoinedByAnother_andTheMasterRemovesTheMember() {
        // login returns the user row, whose userId is compared with the circle's leader below.
        JSONObject master = TestUsers.login(app, "13800000001", "张三");
        SearchCircleActivity mine = Robolectric.buildActivity(SearchCircleActivity.class).setup().get();
        // The search screen's title save button starts the create screen, which is built from the
        // recorded intent.
        mine.findViewById(R.id.tv_title_save).performClick();
        MUMCreateCircleActivity create = Robolectric.buildActivity(MUMCreateCircleActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.circle_name_et)).setText("读");
        // A one-character name must be refused with a length toast; the three-character name below
        // passes.
        create.findViewById(R.id.next_btn).performClick();
        assertEquals("团队名称长度不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.circle_name_et)).setText("读书会");
        ((EditText) create.findViewById(R.id.circle_introduce_et)).setText("每周一本书");
        create.findViewById(R.id.next_btn).performClick();
        FakeCloudServer.idleUntil(() -> !app.data.table("circles").isEmpty());
        JSONObject circle = app.data.byField("circles", "name", "读书会");
        assertEquals(master.getString("userId"), circle.getString("leaderUserId"));

        // another user finds it, reads its introduction and applies
        JSONObject other = TestUsers.login(app, "13800000002", "李四");
        SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("读书");
        // The search is started through the keyboard's search action, as when a user presses
        // search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewGroup list = search.findViewById(R.id.yyr_pl_recycleview);
        FakeCloudServer.idleUntil(() -> {
            // Laying out inside the condition matters because results arrive later and rows become
            // children only after a layout.
            CloudDiskMainActivityTest.layout(list);
            return rowWithName(list, "读书会") != null;
        });
        // the row's tap target holds the circle's name
        assertSame(rowWithName(list, "读书会").findViewById(R.id.rl_item), rowWithName(list, "读书会").findViewById(R.id.tv_circlename).getParent());
        rowWithName(list, "读书会").findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        // The intent carries the circle as a serialized CircleEntity under DETAILCIRCLE, with the
        // server's id.
        assertEquals(circle.getString("id"), ((CircleEntity) open.getSerializableExtra("DETAILCIRCLE")).id);
        CircleSimpleIntroductionActivity intro = Robolectric.buildActivity(CircleSimpleIntroductionActivity.class, open).setup().get();
        FakeCloudServer.idleUntil(() -> "张三".contentEquals(((TextView) intro.findViewById(R.id.tv_namecirclemaster)).getText()));
        assertEquals("每周一本书", ((TextView) intro.findViewById(R.id.tv_des_content)).getText().toString());
        // One member before the second user applies: the creator.
        assertEquals("1", ((TextView) intro.findViewById(R.id.tv_circle_num_content)).getText().toString());
        intro.findViewById(R.id.tv_addtocircle).performClick();
        // peek waits for the next activity without consuming it, so getNextStartedActivity can
        // still read it once below.
        FakeCloudServer.idleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(CircleMainDetailActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The second user must now belong to at least one circle.
        assertNotNull(CirclePaths.circlesOf(app, other.getIntValue("userId")).get(0));

        // the master lists the members and removes the new one
        TestUsers.login(app, "13800000001", "张三");
        CircleEntity entity = new CircleEntity();
        entity.id = circle.getString("id");
        Intent members = new Intent(RuntimeEnvironment.getApplication(), MumCircleMemberActivity.class);
        members.putExtra(SearchCircleActivity.DESTAIL_TAG, entity);
        MumCircleMemberActivity activity = Robolectric.buildActivity(MumCircleMemberActivity.class, members).setup().get();
        RecyclerView rv = activity.findViewById(R.id.yyr_pl_recycleview_members);
        FakeCloudServer.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        CloudDiskMainActivityTest.layout(rv);
        // Row order is not assumed; at is whichever of rows 0 and 1 shows the second user.
        int at = "李四".contentEquals(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText()) ? 0 : 1;

        // The first title save opens a dialog; its delete option must be chosen before the row's
        // radio button and the second title save below delete the selection.
        activity.findViewById(R.id.tv_title_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除成员").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Laid out again so the holder at position at reflects the list after the dialog choice.
        CloudDiskMainActivityTest.layout(rv);
        rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.btn_radio).performClick();
        activity.findViewById(R.id.tv_title_save).performClick();
        // Waits until the server lists no circle for the second user; then its membership row must
        // be gone and the screen must show one member.
        FakeCloudServer.idleUntil(() -> CirclePaths.circlesOf(app, other.getIntValue("userId")).isEmpty());
        assertNull(app.data.first("circleMembers", m -> m.getIntValue("userId") == other.getIntValue("userId")));
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
