/*
 * Runs the share-to-friend flow end to end against the shared AppServer. Users are signed up and
 * made friends through OtherDevice posts. The transmit screen is opened by its route, the contact
 * picker is driven to tick a friend, and the picker's result is fed back by hand. The confirmation
 * dialog sends the post; the stored im_msgs records and the recent list are checked, and so is the
 * friend's local chat table after logging in as him and polling. setUp and tearDown reset the IM
 * databases and the member cache, so each test starts on a fresh local store.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * A post sent to a friend from the share sheet ("好友": YyrTransmitGroupActivity, sendType 100) on the server
 * stand-in: first to a friend ticked on the contact picker's 我的好友 (a chat is made), then to that chat from the recent list;
 * the friend's poll brings it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class TransmitOnServerTest {
    /**
     * Shared server whose data tables (shellApplies, im_msgs) the tests read to find ids and check
     * what was sent.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        // closeAll has just closed the databases; dropping the cached member store makes its next
        // use open a fresh one instead of keeping a closed handle.
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points the SDK at the configured server address and web socket before any screen makes a
        // request.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        // Stops the polling a test may have resumed, so it does not run on into the next test.
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
        // the member cache keeps its database: the next test opens its own
        GroupUserInfoDao.instance = null;
    }

    /** The share sheet's "好友" for the post: the transmit screen, opened by its route. */
    private static YYRTransmitGroupActivity share(String postId) {
        // The route's start is read back from the application's record, not from the throwaway
        // launcher, and is then built as a real activity.
        YiyaorenIMapiPaths.YyrTransmitGroupActivity.create().setSendType(100).setData(postId).setDataType("1")
                .start(Robolectric.buildActivity(Activity.class).setup().get());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(YYRTransmitGroupActivity.class, started).setup().get();
    }

    private static void confirm(YYRTransmitGroupActivity screen) {
        // Waits for the confirmation MessageDialog to show. Its first button sends the post, after
        // which the screen finishes and a toast reports success.
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(com.bellalia.common.R.id.btn_dialog_1).performClick();
        YyrTestServer.await(screen::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    /** The user's friend request, agreed on the other's device. */
    private void befriend(JSONObject user, JSONObject other) {
        OtherDevice.post(user, "health/user/friend/apply", "{\"friendId\":" + other.getString("userId") + "}");
        // The application is looked up in the server's data by its target, so the other's device
        // can answer that very id; status 2 is the agreement.
        JSONObject apply = app.data.first("shellApplies", x -> x.getIntValue("toId") == other.getIntValue("userId"));
        OtherDevice.post(other, "health/user/deal/friendApply", "{\"id\":\"" + apply.getString("id") + "\",\"status\":2}");
    }

    @Test
    public void aPostReachesTheFriendsChat() {
        JSONObject li = Users.signUp(app, "13900000022", "李药师");
        JSONObject zhao = Users.signUp(app, "13900000023", "赵药师");
        // 王药师 is logged in last, so the screens below act as him, the user who sent both friend
        // requests.
        JSONObject wang = TestUsers.login(app, "13900000021", "王药师");
        befriend(wang, li);
        befriend(wang, zhao);

        // 选择同事或好友, for a user of no company: its 我的好友 lists the two friends; 李药师 is ticked and confirmed
        YYRTransmitGroupActivity screen = share("post9");
        screen.findViewById(R.id.createChatFriend).performClick();
        // createChatFriend starts the contact picker for a result; its intent is taken from the
        // record and the picker is built from it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.to_select_friend).performClick();
        // Runs the main-thread work queued by switching to 我的好友 before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView friends = picker.findViewById(R.id.people_select_contain).findViewById(R.id.people_select_list_view);
        Adapter rows = ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter();
        YyrTestServer.await(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
        // The two friends may come in either order, so the row whose userId is 李药师's is picked:
        // index 0 if the first row is his, else 1.
        int at = li.getString("userId").equals(((CompanyContactListEntity) rows.getItem(0)).userId) ? 0 : 1;
        rows.getView(at, null, friends).findViewById(R.id.checkBox).performClick();
        picker.findViewById(R.id.btn_add).performClick();
        // Robolectric does not pass a result between activities it built apart, so the picker's
        // code and data are delivered to the screen by hand.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        confirm(screen);
        // The first stored message is the post just sent. Its groupId names the chat the pick
        // created, and its param carries the post id.
        JSONObject sent = app.data.first("im_msgs", m -> true);
        String gid = sent.getString("groupId");
        assertTrue(sent.getString("param"), sent.getString("param").contains("post9"));

        // the chat is in the recent list now
        YYRTransmitGroupActivity again = share("post10");
        ListView recent = again.findViewById(R.id.lvRecent);
        // The new chat is the only recent entry, and its row is named after the friend.
        YyrTestServer.await(() -> recent.getAdapter().getCount() == 1);
        assertEquals(gid, again.getGroupLists().get(0).groupId);
        TextView name = recent.getAdapter().getView(0, null, recent).findViewById(R.id.session_message_nick_name);
        assertEquals("李药师", name.getText().toString());
        recent.performItemClick(null, 0, 0);
        confirm(again);
        // Both shares, post9 and post10, are now in that one chat.
        assertEquals(2, app.data.find("im_msgs", m -> gid.equals(m.getString("groupId"))).size());

        TestUsers.login(app, "13900000022", "李药师");
        // Once logged in as 李药师 with polling on, the chat reaches his local table; its last
        // message shows as [分享] from 王药师.
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid) != null);
        assertEquals("[分享]", new ChatGroupDao().queryForId(gid).lastMsgContent);
        assertEquals("王药师", new ChatGroupDao().queryForId(gid).fromUserName);
    }

    /** 我的好友's search on the contact picker lists the friends whose name holds the typed word; a shorter word lists again those a longer one left out. */
    @Test
    public void theFriendsSearchFindsAgainWhatAShorterWordMatches() {
        JSONObject li = Users.signUp(app, "13900000022", "李药师");
        JSONObject zhao = Users.signUp(app, "13900000023", "赵药师");
        JSONObject wang = TestUsers.login(app, "13900000021", "王药师");
        befriend(wang, li);
        befriend(wang, zhao);

        YYRTransmitGroupActivity screen = share("post9");
        screen.findViewById(R.id.createChatFriend).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.to_select_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = picker.findViewById(R.id.people_select_contain);
        ListView friends = page.findViewById(R.id.people_select_list_view);
        Adapter rows = ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter();
        YyrTestServer.await(() -> rows.getCount() == 2);

        EditText field = page.findViewById(R.id.et_search);
        // Only 李药师's name holds 李药, so one row is left.
        field.setText("李药");
        YyrTestServer.await(() -> names(rows).equals(List.of("李药师")));
        assertEquals(List.of("李药师"), names(rows));
        // Both names hold the shorter 药. Getting two rows back shows the filter runs over the
        // whole friend list, not over the rows the longer word left.
        field.setText("药");
        YyrTestServer.await(() -> rows.getCount() == 2);
        assertEquals(Set.of("李药师", "赵药师"), new HashSet<>(names(rows)));
    }

    /**
     * Names of the adapter's rows in their current order; the rows are CompanyContactListEntity
     * items.
     */
    private static List<String> names(Adapter rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) out.add(((CompanyContactListEntity) rows.getItem(i)).name);
        return out;
    }
}
