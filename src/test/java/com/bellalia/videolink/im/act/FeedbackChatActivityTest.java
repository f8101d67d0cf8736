/*
 * Follows a feedback message from settings to the customer service account on the shared
 * AppServer. setUp closes IM databases, clears the cached GroupUserInfoDao, and initialises the
 * image loader and ImSdk against the app's current server address. The test opens the feedback
 * chat from settings and checks the pub_017 group that the server made. It then sends a message
 * and waits for the sent state. After that it signs in as the customer service account, resumes
 * polling until the group reaches the local store, and opens the chat from the notice list.
 * tearDown pauses polling and closes the databases so none of this runs into the next test.
 */
package com.bellalia.videolink.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.views.ChatContentView;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.me.SettingActivity;
import com.bellalia.videolink.activity.meeting.NotifyChatListActivity;
import com.bellalia.videolink.im.view.SessionListViewV2;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/**
 * On the server stand-in: settings' feedback row opens the user's chat with the customer service (made by the server
 * on the first ask); what the user types there reaches the customer service, whose notice list shows the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackChatActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        // Clearing the static instance keeps a DAO made for an earlier test's user from serving
        // this one.
        GroupUserInfoDao.instance = null;
        // as VideoLinkApplication.initSDK does
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // IM requests and the websocket go to the same server address that AppConfig holds for the
        // rest of the app.
        sdk.changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }

    @Test
    public void feedbackReachesTheCustomerService() {
        JSONObject me = TestUsers.login(app, "13800000095", "张医生");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.fl_feedback).performClick();
        // Settings starts the chat only after the server has answered with the group, so the
        // started intent is polled for.
        YyrTestServer.await(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent chat = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackChatActivity.class.getName(), chat.getComponent().getClassName());
        String gid = chat.getStringExtra("intent_extra_group_id");
        // The group the chat was opened with must exist on the server as a pub_017 group created
        // by this user.
        JSONObject group = app.data.byField("im_groups", "gid", gid);
        assertEquals("pub_017", group.getString("bizType"));
        assertEquals(me.getString("userId"), group.getString("creatorId"));

        // The controller is kept so the screen can be paused, stopped and destroyed later in the
        // test.
        ActivityController<FeedbackChatActivity> screen = Robolectric.buildActivity(FeedbackChatActivity.class, chat).setup();
        FeedbackChatActivity feedback = screen.get();
        ((EditText) feedback.findViewById(com.bellalia.imsdk.R.id.et_chat_input)).setText("会议中听不到声音");
        feedback.findViewById(com.bellalia.imsdk.R.id.btn_chat_send).performClick();
        // the chat shows the message as sent once the server has answered (no answer is left for a later test)
        ChatContentView shown = feedback.findViewById(com.bellalia.imsdk.R.id.list_chat_content);
        // Exactly one message must be in the chat, and its requestState of 1 is the sent state
        // that the server's answer sets.
        YyrTestServer.await(() -> shown.mChatContentAdapter.getData().size() == 1 && shown.mChatContentAdapter.getData().get(0).requestState == 1);
        assertEquals(1, shown.mChatContentAdapter.getData().get(0).requestState);
        // The server stored the typed text under the chat's group id.
        assertEquals("会议中听不到声音", app.data.first("im_msgs", m -> gid.equals(m.getString("groupId"))).getString("content"));
        // closed as the user leaves it: the chat is no longer the open one that files are sent to
        screen.pause().stop().destroy();

        // the customer service signs in on this device: its poll brings the chat into its notice list
        TestUsers.login(app, "10000000000", "视联客服");
        // Polling is resumed by hand for the new user; the group appears in the local store only
        // once a poll has brought it.
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid) != null);
        assertTrue(new ChatGroupDao().queryForId(gid) != null);
        NotifyChatListActivity notices = Robolectric.buildActivity(NotifyChatListActivity.class).setup().get();
        SessionListViewV2 list = notices.findViewById(R.id.lv);
        // The notice list must hold exactly this one session for the customer service account.
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(FeedbackChatActivity.class.getName(), opened.getComponent().getClassName());
        // The row opens the feedback chat of the same group the user wrote in.
        assertEquals(gid, opened.getStringExtra("intent_extra_group_id"));
    }
}
