/*
 * Runs group features against the shared app server through the app's own screens and SessionUtils
 * calls. It covers creating a group through the IM service, setting its introduction, a member's
 * poll receiving it, fetching members in pages, and sending a mention from the full-screen editor.
 * setUp resets the databases and the member store, sets up the image loader and aims the SDK at
 * the server; tearDown pauses polling. groupOf always logs in as the creator before it creates a
 * group. Tests then log in as another member and resume polling so that member's stores fill.
 * Asynchronous results come out through one-element arrays and are waited for with await.
 */
package com.bellalia.imsdk.activities;

import static com.bellalia.imsdk.net.ChatBetweenUsersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.views.ChatContentView;
import com.bellalia.yiyaorenim.im.SessionUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;
import server.Users;

/**
 * A group on the app's server stand-in: created with two others, its introduction set by its creator (and refused to
 * a member), the group and its members reaching a member's poll and the at-member list; a mention written in the
 * full-screen editor is sent from the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupsOnServerTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }


    /**
     * Opens the introduction screen for groupId, types text and taps save. It returns the activity
     * so the caller can check whether it finished.
     */
    private static AddGroupIntroduceActivity introduce(String groupId, String text) {
        AddGroupIntroduceActivity act = Robolectric.buildActivity(AddGroupIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGroupIntroduceActivity.class).putExtra("intent_extra_group_id", groupId)).setup().get();
        ((EditText) act.findViewById(R.id.et_group_text)).setText(text);
        act.findViewById(R.id.btn_group_text_save).performClick();
        return act;
    }

    /** 王医生 makes a group with 李医生 and 张医生 as IMGruopCreateActivity does; returns its id. */
    private String groupOfThree() {
        // Signs up the two other users; the creator's login happens in groupOf.
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        JSONObject c = Users.signUp(app, "13900000003", "张医生");
        return groupOf(Arrays.asList(b.getString("userId"), c.getString("userId")));
    }

    /** 王医生 makes a group with these users; returns its id. */
    private String groupOf(List<String> userIds) {
        TestUsers.login(app, "13900000001", "王医生");
        // A one-element array lets the anonymous callback hand the id out.
        final String[] gid = new String[1];
        // Creates the group through the IM service that the router finds, with bizType "8".
        YiyaorenIMapiPaths.IImServices.navigation().createGroup(userIds, "8", new ImCallBack.ImCreteGroup() {
            @Override
            public void onSuccess(String groupId, String groupName) {
                gid[0] = groupId;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        await(() -> gid[0] != null);
        return gid[0];
    }

    @Test
    public void aGroupReachesItsMembersWithItsIntroductionAndMembers() {
        final String[] gid = {groupOfThree()};
        AddGroupIntroduceActivity act = introduce(gid[0], "每周三病例讨论");
        // The screen finishes once the creator's save has succeeded.
        await(act::isFinishing);

        TestUsers.login(app, "13900000003", "张医生");
        ImPolling.getInstance().onResume();
        // Waits until the group is stored locally with an introduction set.
        await(() -> new ChatGroupDao().queryForId(gid[0]) != null && new ChatGroupDao().queryForId(gid[0]).introduce != null);
        ChatGroupPo po = new ChatGroupDao().queryForId(gid[0]);
        // The name joins the three members' names with "、": the creator first, then the others in
        // the order they were passed.
        assertEquals("王医生、李医生、张医生", po.name);
        assertEquals("每周三病例讨论", po.introduce);
        assertEquals(3, po.userCount);

        // a member who is not its creator or a manager may not change it
        AddGroupIntroduceActivity refused = introduce(gid[0], "改一下");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("只有群主和管理员可以设置", ShadowToast.getTextOfLatestToast());
        // A refused save shows the toast and leaves the screen open.
        assertTrue(!refused.isFinishing());

        // the members as the chat loads them, listed for an @ (without oneself)
        final String[] got = new String[1];
        // Loads the members as the chat does. The await also waits until two of them are in the
        // local member store.
        SessionUtils.getUserList(RuntimeEnvironment.getApplication(), gid[0], data -> got[0] = data);
        await(() -> got[0] != null && GroupUserInfoDao.queryGroupUserInfo(gid[0]).size() == 2);
        ListView list = Robolectric.buildActivity(AtChatMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtChatMemberActivity.class).putExtra("intent_extra_group_id", gid[0])).setup().get()
                .findViewById(R.id.lv_at_member);
        // Three rows: the "all" entry and the two members other than the logged-in one. They are
        // compared as a set because their order is not fixed here.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(new java.util.HashSet<>(Arrays.asList("王医生", "李医生")), new java.util.HashSet<>(Arrays.asList(
                ((GroupInfo2Bean.Data.UserInfo) list.getAdapter().getItem(1)).name, ((GroupInfo2Bean.Data.UserInfo) list.getAdapter().getItem(2)).name)));
    }

    @Test
    public void membersAreListedFromTheFirstAfterAllMembersOfABigGroupWereFetched() {
        List<String> ids = new ArrayList<>();
        // Signs up 201 users with consecutive phone numbers. With the creator the group has 202
        // members, the count passed to the fetch below.
        for (int i = 0; i < 201; i++) ids.add(Users.signUp(app, String.valueOf(13700000000L + i), "医生" + i).getString("userId"));
        String gid = groupOf(ids);
        // two pages, 200 and 1, as the all-members screen fetches them
        final String[] all = new String[1];
        // The merged answer of both pages holds 201 entries.
        SessionUtils.getAllUserList(RuntimeEnvironment.getApplication(), gid, 202, data -> all[0] = data);
        await(() -> all[0] != null);
        assertEquals(201, JSON.parseArray(all[0]).size());
        // then the settings' page of members starts at the first one
        final String[] got = new String[1];
        SessionUtils.getUserList(RuntimeEnvironment.getApplication(), gid, data -> got[0] = data);
        await(() -> got[0] != null);
        // A page of 100 that begins with the first user signed up, not where the paged fetch
        // stopped.
        assertEquals(100, JSON.parseArray(got[0]).size());
        assertEquals(ids.get(0), JSON.parseArray(got[0]).getJSONObject(0).getString("id"));
    }

    @Test
    public void twoBigGroupsFetchedAtOnceGetEachItsOwnMembers() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 201; i++) ids.add(Users.signUp(app, String.valueOf(13700000000L + i), "医生" + i).getString("userId"));
        String first = groupOf(ids);
        // The second group holds only the first 200 users, so ids.get(200) is a member of the
        // first group alone.
        String second = groupOf(ids.subList(0, 200));
        // both fetches' first pages are answered before either is handled, as when the all-members screen
        // of one group is left while it loads and that of another opened
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        // Counts finished network dispatches of member-page requests. It uses an AtomicInteger
        // because Volley raises these events on its dispatcher threads.
        com.android.volley.RequestQueue.RequestEventListener pages = (request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains("group/users")) {
                answered.incrementAndGet();
            }
        };
        com.android.volley.RequestQueue queue = com.bellalia.common.utils.VolleyUtil.getQueue(RuntimeEnvironment.getApplication());
        queue.addRequestEventListener(pages);
        final String[] got = new String[2];
        // 202 and 201 are the member counts of the two groups: the users plus the creator.
        SessionUtils.getAllUserList(RuntimeEnvironment.getApplication(), first, 202, data -> got[0] = data);
        SessionUtils.getAllUserList(RuntimeEnvironment.getApplication(), second, 201, data -> got[1] = data);
        // Spins for at most ten seconds until both first pages are answered, so both are in before
        // the results are awaited.
        long end = System.currentTimeMillis() + 10000;
        while (answered.get() < 2 && System.currentTimeMillis() < end) Thread.yield();
        await(() -> got[0] != null && got[1] != null);
        // Removed so the listener does not stay on the queue after this test.
        queue.removeRequestEventListener(pages);
        assertEquals(201, JSON.parseArray(got[0]).size());
        assertEquals(200, JSON.parseArray(got[1]).size());
        // Index 200 of the first group's list is the user that only that group has, which shows
        // the pages of the two fetches were not mixed.
        assertEquals(ids.get(200), JSON.parseArray(got[0]).getJSONObject(200).getString("id"));
    }

    @Test
    public void aMentionWrittenInTheFullScreenEditorIsSentToTheGroup() {
        String gid = groupOfThree();
        // The creator is still logged in after groupOf, so the SDK's user id finds the creator's
        // record.
        JSONObject a = Users.byId(app, ImSdk.getInstance().userId);
        // The third user writes the mention, and polling brings the group into that user's store.
        TestUsers.login(app, "13900000003", "张医生");
        ImPolling.getInstance().onResume();
        await(() -> new ChatGroupDao().queryForId(gid) != null);
        final String[] got = new String[1];
        SessionUtils.getUserList(RuntimeEnvironment.getApplication(), gid, data -> got[0] = data);
        // Waits until both other members are stored locally before the picker is opened.
        await(() -> got[0] != null && GroupUserInfoDao.queryGroupUserInfo(gid).size() == 2);
        // The chat is opened first and left running, because its list must later show the message
        // sent from the editor.
        ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivityV2.class).putExtra("intent_extra_group_id", gid)).setup().get();

        FullScreenEditActivity editor = Robolectric.buildActivity(FullScreenEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), FullScreenEditActivity.class)
                .putExtra("groupId", gid).putExtra("canAt", true).putExtra("content", "")).setup().get();
        EditText input = editor.findViewById(R.id.et_chat);
        input.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        AtChatMemberActivity at = Robolectric.buildActivity(AtChatMemberActivity.class, pick.intent).setup().get();
        ListView list = at.findViewById(R.id.lv_at_member);
        // The two members' rows come in no fixed order, so the test takes row 1 or 2, whichever
        // holds the creator.
        int row = "王医生".equals(((GroupInfo2Bean.Data.UserInfo) list.getAdapter().getItem(1)).name) ? 1 : 2;
        list.performItemClick(null, row, row);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        input.append("请看一下这个病例");
        editor.findViewById(R.id.btn_send).performClick();

        // app.data is the server's store, and the test waits until a message of this group appears
        // in im_msgs.
        await(() -> app.data.first("im_msgs", m -> gid.equals(m.getString("groupId"))) != null);
        JSONObject sent = app.data.first("im_msgs", m -> gid.equals(m.getString("groupId")));
        assertEquals("@王医生 请看一下这个病例", sent.getString("content"));
        // atUserIds is the mentioned user's id followed by "|".
        assertEquals(a.getString("userId") + "|", sent.getString("atUserIds"));
        // the chat that the editor was opened from lists it as sent
        ChatContentView shown = chat.findViewById(R.id.list_chat_content);
        // The chat's adapter holds exactly one message, with requestState 1.
        await(() -> shown.mChatContentAdapter.getData().size() == 1 && shown.mChatContentAdapter.getData().get(0).requestState == 1);
    }
}
