/*
 * Follows one circle through its life on the shared server. The first user creates it, opens its
 * page, invites the second user and edits its introduction. That user then hands mastership to the
 * second user and is refused when dissolving the circle; the second user then dissolves it. Each
 * screen is opened from the intent its predecessor started, and the picker and master-chooser
 * results are fed back with receiveResult, so each step uses what the previous screen sent. After
 * each action the test waits on the server's tables or on shown text before asserting.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.model.ProfessionPeople;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.mobileclouddisk.clouddisk.CloudDiskFileActivityTest;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: the master of a circle invites a colleague picked in the colleague picker,
 * edits its introduction and hands the circle over to that member in the basic settings, is then refused when dissolving it, and the new master
 * dissolves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CircleMainDetailActivityTest {
    /**
     * The tables of circles and circle members are read directly to check each step.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
    }

    @After
    public void tearDown() {
        CloudDiskFileActivityTest.closeOpened();
    }

    /**
     * The circle's header is the first item of the topic list; layout is forced so its view holder
     * exists.
     */
    private static View header(CircleMainDetailActivity detail) {
        RecyclerView topics = detail.findViewById(R.id.recycleview_circle_recommendlist);
        CloudDiskMainActivityTest.layout(topics);
        return topics.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null when the view is absent, so a wait can poll before the header is bound.
        return view == null ? null : view.getText().toString();
    }

    private static View latestPopup() {
        // The content of the latest popup window; both the + menu and the title menu are reached
        // this way.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aColleagueIsInvited_theCircleHandedOver_andDissolvedOnlyByItsNewMaster() {
        TestUsers.login(app, "13800000001", "张三");
        // Signed up rather than logged in, so the creator's session stays active.
        JSONObject li = Users.signUp(app, "13800000002", "李四");
        MUMCreateCircleActivity create = Robolectric.buildActivity(MUMCreateCircleActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.circle_name_et)).setText("心内科圈");
        create.findViewById(R.id.next_btn).performClick();
        // Waits until the circle is stored; get(0) takes the first stored circle as this one.
        FakeCloudServer.idleUntil(() -> !app.data.table("circles").isEmpty());
        JSONObject stored = app.data.table("circles").get(0);
        String circleId = stored.getString("id");

        // the circle's page, as the circle list opens it
        Application application = RuntimeEnvironment.getApplication();
        // Only the id is set; the page loads the name and member count itself, as the assertions
        // below show.
        CircleEntity circle = new CircleEntity();
        circle.id = circleId;
        Intent intent = new Intent(application, CircleMainDetailActivity.class);
        intent.putExtra("DETAILCIRCLE", circle);
        CircleMainDetailActivity detail = CloudDiskFileActivityTest.open(CircleMainDetailActivity.class, intent);
        // The header text appears once the page's replies are bound; until then text may return
        // null.
        FakeCloudServer.idleUntil(() -> "1名成员".equals(text(header(detail), R.id.tv_nummember)));
        assertEquals("1名成员", text(header(detail), R.id.tv_nummember));
        assertEquals("心内科圈", text(header(detail), R.id.tv_name_circle));

        // "+" -> invite colleagues -> the colleague picker answers with the people ticked
        header(detail).findViewById(R.id.iv_addmember).performClick();
        // The popup's invite item starts the colleague picker for a result.
        latestPopup().findViewById(R.id.tv_invatefriend).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The picker is started with request code 2001, and the result below is sent back under
        // that request.
        assertEquals(2001, pick.requestCode);
        ProfessionPeople person = new ProfessionPeople();
        person.userId = li.getString("userId");
        person.name = "李四";
        ArrayList<ProfessionPeople> people = new ArrayList<>();
        people.add(person);
        // Answers the picker with RESULT_OK and a list under data holding only the second user, as
        // if that person were ticked.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", people));
        // Two members means the creator plus the one invitee.
        FakeCloudServer.idleUntil(() -> app.data.find("circleMembers", m -> circleId.equals(m.getString("circleId"))).size() == 2);
        assertNotNull(app.data.first("circleMembers", m -> circleId.equals(m.getString("circleId")) && li.getString("userId").equals(m.getString("userId"))));

        // title menu -> basic settings -> change the master
        header(detail).findViewById(R.id.tv_title_save).performClick();
        ((ViewGroup) latestPopup().findViewById(R.id.list_content)).getChildAt(0).performClick();
        // This intent is kept so the second user can reopen the same settings later.
        Intent settingsIntent = shadowOf(detail).getNextStartedActivity();
        CircleBasicSettingActivity settings = CloudDiskFileActivityTest.open(CircleBasicSettingActivity.class, settingsIntent);
        // Settings first shows the creator as master.
        FakeCloudServer.idleUntil(() -> "张三".equals(text(settings.getWindow().getDecorView(), R.id.tv_name_master)));
        assertEquals("张三", text(settings.getWindow().getDecorView(), R.id.tv_name_master));
        // the introduction, edited from its row
        settings.findViewById(R.id.circle_guest_layout).performClick();
        // The introduction editor is the screen that the row tap started.
        CircleEditSampleDesActivity des = CloudDiskFileActivityTest.open(CircleEditSampleDesActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) des.findViewById(R.id.request_edit)).setText("每周三病例讨论");
        des.findViewById(R.id.tv_title_save).performClick();
        FakeCloudServer.idleUntil(des::isFinishing);
        // Only the description changed; the name stays as created.
        assertEquals("每周三病例讨论", stored.getString("description"));
        assertEquals("心内科圈", stored.getString("name"));

        settings.findViewById(R.id.introduce_llayout).performClick();
        // The master chooser is started for a result that settings acts on.
        ShadowActivity.IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
        ChangeCircleMasterActivity change = CloudDiskFileActivityTest.open(ChangeCircleMasterActivity.class, choose.intent);
        RecyclerView members = change.findViewById(R.id.yyr_pl_recycleview_members);
        // Both members are listed before a choice is made.
        FakeCloudServer.idleUntil(() -> members.getAdapter().getItemCount() == 2);
        assertEquals(2, members.getAdapter().getItemCount());
        CloudDiskMainActivityTest.layout(members);
        // Ticks the radio only in the row whose name is the second user.
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            if ("李四".equals(text(row, R.id.tv_name))) row.findViewById(R.id.btn_radio).performClick();
        }
        change.findViewById(R.id.tv_title_save).performClick();
        // Hands the chooser's result code and intent to settings, which then sends the change; the
        // next wait sees the new master shown.
        shadowOf(settings).receiveResult(choose.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        FakeCloudServer.idleUntil(() -> "李四".equals(text(settings.getWindow().getDecorView(), R.id.tv_name_master)));
        assertEquals("李四", text(settings.getWindow().getDecorView(), R.id.tv_name_master));
        // The stored circle's leaderUserId is now the second user's id.
        assertEquals(li.getString("userId"), stored.getString("leaderUserId"));

        // no longer the master: the server refuses to dissolve
        settings.findViewById(R.id.tv_dismissteam).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        // The former master's confirmed dissolve is refused with this toast.
        FakeCloudServer.idleUntil(() -> "只有圈主可以解散圈子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只有圈主可以解散圈子", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // The settings screen stays open and the circle still exists after the refusal.
        assertNotNull(app.data.byField("circles", "id", circleId));

        TestUsers.login(app, "13800000002", "李四");
        // The second user logs in and reopens settings from the same intent.
        CircleBasicSettingActivity his = CloudDiskFileActivityTest.open(CircleBasicSettingActivity.class, settingsIntent);
        his.findViewById(R.id.tv_dismissteam).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).btn1.performClick();
        // The new master's dissolve finishes the screen.
        FakeCloudServer.idleUntil(his::isFinishing);
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        assertNull(app.data.byField("circles", "id", circleId));
        // Dissolving removes the circle and all of its member rows.
        assertEquals(0, app.data.find("circleMembers", m -> circleId.equals(m.getString("circleId"))).size());
    }
}
