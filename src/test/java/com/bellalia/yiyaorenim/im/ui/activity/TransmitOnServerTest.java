package com.bellalia.yiyaorenim.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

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
import java.util.HashMap;

import server.AppServer;
import server.Users;

/**
 * A post sent to a friend from the share sheet ("好友": YyrTransmitGroupActivity, sendType 100) on the server
 * stand-in: first to a friend picked from the contacts (a chat is made), then to that chat from the recent list;
 * the friend's poll brings it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class TransmitOnServerTest {
    private AppServer app;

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
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
        // the member cache keeps its database: the next test opens its own
        GroupUserInfoDao.instance = null;
    }

    /** The share sheet's "好友" for the post: the transmit screen, opened by its route. */
    private static YYRTransmitGroupActivity share(String postId) {
        YiyaorenIMapiPaths.YyrTransmitGroupActivity.create().setSendType(100).setData(postId).setDataType("1")
                .start(Robolectric.buildActivity(Activity.class).setup().get());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(YYRTransmitGroupActivity.class, started).setup().get();
    }

    private static void confirm(YYRTransmitGroupActivity screen) {
        YyrTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(com.bellalia.common.R.id.btn_dialog_1).performClick();
        YyrTestServer.await(screen::isFinishing);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostReachesTheFriendsChat() {
        JSONObject li = Users.signUp(app, "13900000022", "李药师");
        TestUsers.login(app, "13900000021", "王药师");

        YYRTransmitGroupActivity screen = share("post9");
        screen.findViewById(R.id.createChatFriend).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        HashMap<String, String> friend = new HashMap<>();
        friend.put("userId", li.getString("userId"));
        picked.add(friend);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, picked));
        confirm(screen);
        JSONObject sent = app.data.first("im_msgs", m -> true);
        String gid = sent.getString("groupId");
        assertTrue(sent.getString("param"), sent.getString("param").contains("post9"));

        // the chat is in the recent list now
        YYRTransmitGroupActivity again = share("post10");
        ListView recent = again.findViewById(R.id.lvRecent);
        YyrTestServer.await(() -> recent.getAdapter().getCount() == 1);
        assertEquals(gid, again.getGroupLists().get(0).groupId);
        TextView name = recent.getAdapter().getView(0, null, recent).findViewById(R.id.session_message_nick_name);
        assertEquals("李药师", name.getText().toString());
        recent.performItemClick(null, 0, 0);
        confirm(again);
        assertEquals(2, app.data.find("im_msgs", m -> gid.equals(m.getString("groupId"))).size());

        TestUsers.login(app, "13900000022", "李药师");
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid) != null);
        assertEquals("[分享]", new ChatGroupDao().queryForId(gid).lastMsgContent);
        assertEquals("王药师", new ChatGroupDao().queryForId(gid).fromUserName);
    }
}
