package com.bellalia.yiyaorenim.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.impl.ImServices;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.common.widget.UISwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import server.AppServer;
import server.Users;

/**
 * A group's settings screen (YyrImGroupSettingActivity, opened by its route as a host would) on the server stand-in:
 * its creator renames it and sets it on top, a member's poll brings the new name, and the member leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupSettingOnServerTest {
    private AppServer app;
    /** The settings screens a test opened, closed after it so that none stays on the event bus into a later test. */
    private static final List<ActivityController<YyrImGroupSettingActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        for (ActivityController<YyrImGroupSettingActivity> screen : opened) screen.pause().stop().destroy();
        opened.clear();
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
        // the member cache keeps its database: the next test opens its own
        GroupUserInfoDao.instance = null;
    }

    private static YyrImGroupSettingActivity settings(String gid) {
        YiyaorenIMapiPaths.YyrImGroupSettingActivity.create().setGroupId(gid).setCanEdit("Y")
                .start(Robolectric.buildActivity(Activity.class).setup().get());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(YyrImGroupSettingActivity.class, started));
        return opened.get(opened.size() - 1).setup().get();
    }

    private JSONObject membership(String gid, JSONObject user) {
        return app.data.first("im_members", m -> gid.equals(m.getString("gid")) && user.getString("userId").equals(m.getString("userId")));
    }

    /** The signed-in user's group with the users, made as the chat's "create group" does; returns its id. */
    private static String groupWith(JSONObject... users) {
        String[] gid = new String[1];
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (JSONObject u : users) ids.add(u.getString("userId"));
        ImServices.getInstance().createGroup(ids, "17", new ImCallBack.ImCreteGroup() {
            @Override
            public void onSuccess(String groupId, String groupName) {
                gid[0] = groupId;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        YyrTestServer.await(() -> gid[0] != null);
        return gid[0];
    }

    private static View tile(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The top of the view within the tile. */
    private static int yIn(View v, View tile) {
        int y = 0;
        for (; v != tile; v = (View) v.getParent()) y += v.getTop();
        return y;
    }

    /** The members' names on the grid's tiles (the add and remove tiles have none). */
    private static java.util.List<String> names(GridView grid) {
        java.util.List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((TextView) tile(grid, i).findViewById(R.id.im_group_chat_gridview_name)).getText().toString();
            if (!name.isEmpty()) out.add(name);
        }
        return out;
    }

    @Test
    public void theCreatorRenamesAndTopsTheGroupAndAMemberLeavesIt() {
        JSONObject li = Users.signUp(app, "13900000052", "李药师");
        JSONObject zhang = Users.signUp(app, "13900000053", "张药师");
        JSONObject wang = TestUsers.login(app, "13900000051", "王药师");
        String[] gid = {groupWith(li, zhang)};

        YyrImGroupSettingActivity screen = settings(gid[0]);
        TextView name = screen.findViewById(R.id.im_group_chat_ui_name_value);
        YyrTestServer.await(() -> "王药师、李药师、张药师".equals(name.getText().toString()));
        // its three members once each (the creator with the conversation, the others fetched by role), then add and remove
        GridView members = screen.findViewById(R.id.im_group_chat_ui_gridView);
        YyrTestServer.await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 5);
        assertEquals(5, members.getAdapter().getCount());
        assertEquals("王药师", ((TextView) tile(members, 0).findViewById(R.id.im_group_chat_gridview_name)).getText().toString());
        // the message reminder opens on; turned off, the conversation's next poll brings it and it reopens off
        UISwitchButton remind = screen.findViewById(R.id.im_group_chat_ui_setting_messge_remind);
        assertTrue(remind.isChecked());
        remind.performClick();
        YyrTestServer.await(() -> membership(gid[0], wang).getIntValue("push") == 0);
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid[0]).status == 0);
        ImPolling.getInstance().onPause();
        assertFalse(((UISwitchButton) settings(gid[0]).findViewById(R.id.im_group_chat_ui_setting_messge_remind)).isChecked());
        screen.findViewById(R.id.im_group_chat_ui_name_content).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        SmallEditViewUI editor = Robolectric.buildActivity(SmallEditViewUI.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("周三病例讨论");
        editor.findViewById(R.id.tv_save).performClick();
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // the server keeps the name, and its answer shows it on the screen
        YyrTestServer.await(() -> "周三病例讨论".equals(name.getText().toString()));
        assertEquals("周三病例讨论", app.data.byField("im_groups", "gid", gid[0]).getString("gname"));
        assertEquals("周三病例讨论", name.getText().toString());

        screen.findViewById(R.id.switch_top_chat).performClick();
        YyrTestServer.await(() -> membership(gid[0], wang).getIntValue("top") == 1);
        assertEquals(0, membership(gid[0], li).getIntValue("top"));

        TestUsers.login(app, "13900000052", "李药师");
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid[0]) != null);
        assertEquals("周三病例讨论", new ChatGroupDao().queryForId(gid[0]).name);
        YyrImGroupSettingActivity mine = settings(gid[0]);
        // the screen takes the exit once its members are fetched and its view built
        YyrTestServer.await(() -> mine.findViewById(R.id.im_group_chat_ui_exit_multiple_chat).hasOnClickListeners());
        mine.findViewById(R.id.im_group_chat_ui_exit_multiple_chat).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        YyrTestServer.await(mine::isFinishing);
        assertEquals(1, membership(gid[0], li).getIntValue("removed"));
        assertEquals(0, membership(gid[0], zhang).getIntValue("removed"));
    }

    @Test
    public void theCreatorTakesAMemberOutAndAddsAnotherOnTheChatSettings() {
        JSONObject li = Users.signUp(app, "13900000062", "李药师");
        JSONObject zhang = Users.signUp(app, "13900000063", "张药师");
        JSONObject zhao = Users.signUp(app, "13900000064", "赵药师");
        JSONObject wang = TestUsers.login(app, "13900000061", "王药师");
        String gid = groupWith(li, zhang);

        // a member who is no manager may not take anyone out
        TestUsers.login(app, "13900000062", "李药师");
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid) != null);
        ImPolling.getInstance().onPause();
        YiyaorenIMapiPaths.YyrImSettingActivity.create().setGroupId(gid).setCanEdit("Y").start(Robolectric.buildActivity(Activity.class).setup().get());
        YyrImSettingActivity members = Robolectric.buildActivity(YyrImSettingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GridView grid = members.findViewById(R.id.im_group_chat_ui_gridView);
        // the three members (the creator with the conversation, the others fetched by role 3), then add and remove
        YyrTestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals("聊天信息（3）", ((TextView) members.findViewById(R.id.im_group_chat_ui_title)).getText().toString());
        assertEquals("王药师", ((TextView) tile(grid, 1).findViewById(R.id.im_group_chat_gridview_name)).getText().toString());
        tile(grid, 4).performClick();
        // in delete mode the creator's head and name show whole, its 删除 under them
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View creator = grid.getChildAt(1);
        View remove = creator.findViewById(R.id.im_group_chat_gridview_delete_user);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // the grid's rows are as high as their first tile (mine, with no 删除): the creator's tile is cut by none
        assertTrue(creator.getHeight() <= grid.getChildAt(0).getHeight());
        assertTrue(yIn(remove, creator) >= creator.findViewById(R.id.im_group_chat_gridview_name).getBottom());
        tile(grid, 1).findViewById(R.id.im_group_chat_gridview_delete_user).performClick();
        YyrTestServer.await(() -> "只有群主和管理员可以移除成员".equals(ShadowToast.getTextOfLatestToast()));
        // the refused removal leaves the count as it was
        assertEquals("聊天信息（3）", ((TextView) members.findViewById(R.id.im_group_chat_ui_title)).getText().toString());
        // the add tile's contact picker has the group's other two as its chosen ones, the creator too
        tile(grid, 3).performClick();
        ShadowActivity.IntentForResult[] adding = new ShadowActivity.IntentForResult[1];
        YyrTestServer.await(() -> (adding[0] = shadowOf(members).getNextStartedActivityForResult()) != null && adding[0].requestCode == members.getREQUEST_GROUP_COLLEGE());
        java.util.List<String> chosenAlready = com.alibaba.fastjson.JSON.parseObject(adding[0].intent.getStringExtra("base_config"))
                .getJSONObject("workmateConfig").getJSONArray("requiredIdList").toJavaList(String.class);
        assertEquals(new java.util.HashSet<>(Arrays.asList(wang.getString("userId"), zhang.getString("userId"))), new java.util.HashSet<>(chosenAlready));
        // the stored conversation keeps its creator apart: then the group settings list the three once each too
        GridView groupTiles = settings(gid).findViewById(R.id.im_group_chat_ui_gridView);
        YyrTestServer.await(() -> groupTiles.getAdapter() != null);
        assertEquals(Arrays.asList("李药师", "王药师", "张药师"), names(groupTiles));

        TestUsers.login(app, "13900000061", "王药师");
        YiyaorenIMapiPaths.YyrImSettingActivity.create().setGroupId(gid).setCanEdit("Y").start(Robolectric.buildActivity(Activity.class).setup().get());
        YyrImSettingActivity mine = Robolectric.buildActivity(YyrImSettingActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GridView tiles = mine.findViewById(R.id.im_group_chat_ui_gridView);
        YyrTestServer.await(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 5);
        // a name cleared to nothing is refused by the server: the screen keeps the group's name
        mine.findViewById(R.id.im_group_chat_ui_name_content).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(mine).getNextStartedActivityForResult();
        shadowOf(mine).receiveResult(rename.intent, Activity.RESULT_OK, new Intent().putExtra("key_text", ""));
        YyrTestServer.await(() -> !mine.mDialog.isShowing());
        assertEquals("王药师、李药师、张药师", ((TextView) mine.findViewById(R.id.im_group_chat_ui_name_value)).getText().toString());
        assertEquals("张药师", ((TextView) tile(tiles, 2).findViewById(R.id.im_group_chat_gridview_name)).getText().toString());
        tile(tiles, 4).performClick();
        tile(tiles, 2).findViewById(R.id.im_group_chat_gridview_delete_user).performClick();
        YyrTestServer.await(() -> membership(gid, zhang).getIntValue("removed") == 1);
        YyrTestServer.await(() -> tiles.getAdapter().getCount() == 4);

        // the add tile picks people of the user's contacts; the chosen join the group
        tile(tiles, 2).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        YyrTestServer.await(() -> (pick[0] = shadowOf(mine).getNextStartedActivityForResult()) != null && pick[0].requestCode == mine.getREQUEST_GROUP_COLLEGE());
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("userId", zhao.getString("userId"));
        shadowOf(mine).receiveResult(pick[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, new ArrayList<>(Arrays.asList(chosen))));
        YyrTestServer.await(mine::isFinishing);
        assertEquals(0, membership(gid, zhao).getIntValue("removed"));
        assertEquals(3, app.data.find("im_members", m -> gid.equals(m.getString("gid")) && m.getIntValue("removed") == 0).size());
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheGroupIcon() throws Exception {
        JSONObject li = Users.signUp(app, "13900000092", "李药师");
        JSONObject zhang = Users.signUp(app, "13900000093", "张药师");
        TestUsers.login(app, "13900000091", "王药师");
        String gid = groupWith(li, zhang);
        YyrImGroupSettingActivity screen = settings(gid);
        // the crop screen has written the cropped picture where it was asked to
        java.io.File cropped = new java.io.File(screen.getExternalFilesDir(null), "cropped.jpg");
        java.nio.file.Files.write(cropped.toPath(), new byte[]{9, 8, 7});
        screen.setMNewPhotoUri(android.net.Uri.fromFile(cropped));
        screen.onActivityResult(screen.getREQUEST_CODE_CROP_PIC(), Activity.RESULT_OK, new Intent());
        // the uploaded picture becomes the group's icon on the server
        YyrTestServer.await(() -> app.data.byField("im_groups", "gid", gid).getString("gpic") != null);
        try (java.io.InputStream in = new java.net.URL(app.data.byField("im_groups", "gid", gid).getString("gpic")).openStream()) {
            org.junit.Assert.assertArrayEquals(new byte[]{9, 8, 7}, in.readAllBytes());
        }
    }

    @Test
    public void aBigGroupsMembersAreAllListedAndFoundByName() {
        java.util.List<JSONObject> others = new ArrayList<>();
        for (int i = 0; i < 15; i++) others.add(Users.signUp(app, String.format("1390000%04d", 70 + i), "成员" + i));
        TestUsers.login(app, "13900000069", "王药师");
        String gid = groupWith(others.toArray(new JSONObject[0]));

        YyrImGroupSettingActivity settings = settings(gid);
        YyrTestServer.await(() -> settings.findViewById(R.id.all_group).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.look_allgroup).performClick();
        YyrAllGroupActivity all = Robolectric.buildActivity(YyrAllGroupActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView grid = all.findViewById(R.id.im_group_chat_ui_all_gridView);
        java.util.Set<String> names = new java.util.HashSet<>();
        YyrTestServer.await(() -> {
            names.clear();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                names.add(((TextView) tile(grid, i).findViewById(R.id.im_group_chat_gridview_name)).getText().toString());
            }
            return names.contains("成员14");
        });
        for (int i = 0; i < 15; i++) assertTrue(names.contains("成员" + i));
        assertTrue(names.contains("王药师"));
        assertEquals("群成员（16）", ((TextView) all.findViewById(R.id.im_group_chat_ui_title)).getText().toString());

        all.findViewById(R.id.layout_search).performClick();
        GroupChatUserSearchActivity search = Robolectric.buildActivity(GroupChatUserSearchActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("成员1");
        // 成员1 and 成员10 to 成员14
        assertEquals(6, ((android.widget.ListView) search.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
