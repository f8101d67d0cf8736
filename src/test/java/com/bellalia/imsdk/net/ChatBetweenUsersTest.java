package com.bellalia.imsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.activities.MyFilesActivity;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.views.ChatContentView;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/**
 * Two users on the app's server stand-in: A opens a chat with B as the contact screen does (create the chat, open
 * it), types and sends; B's poll brings the message, B's conversation list shows it and the chat tapped there shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChatBetweenUsersTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        // the member store binds to the user of its first use (earlier tests ran as others)
        GroupUserInfoDao.instance = null;
        // as VideoLinkApplication does
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk sdk = ImSdk.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // as VideoLinkApplication.initSDK and LoginActivity do
        sdk.changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        ImPolling.getInstance().toggleWsAssist(false);
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the chat of the group the way the app does (IImServices.openImActivity) and returns its screen. */
    private static ChatActivityV2 openChat(String groupId) {
        final Intent[] opened = new Intent[1];
        YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, groupId, intent -> opened[0] = intent);
        await(() -> opened[0] != null);
        return (ChatActivityV2) Robolectric.buildActivity((Class<? extends Activity>) classOf(opened[0]), opened[0]).setup().get();
    }

    /** Opens the message screen as the circle does and taps its first conversation; returns the chat it opens. */
    private static ChatActivityV2 openFromTheConversationList() {
        AppCompatActivity circle = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YiyaorenIMapiPaths.IMMessageActivity.create().start(circle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView sessions = Robolectric.buildActivity((Class<? extends Activity>) classOf(started), started).setup().get()
                .findViewById(com.bellalia.yiyaorenim.R.id.hsvSession);
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (ChatActivityV2) Robolectric.buildActivity((Class<? extends Activity>) classOf(chat), chat).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<ChatMessagePo> shown(ChatActivityV2 chat) {
        ChatContentView list = chat.findViewById(R.id.list_chat_content);
        return list.mChatContentAdapter.getData();
    }

    /** Creates the chat of two as the contact screen's "send a message" does; returns its id. */
    private static String chatWith(JSONObject other) {
        final String[] gid = new String[1];
        YiyaorenIMapiPaths.IImServices.navigation().createGroup(Collections.singletonList(other.getString("userId")), "17", new ImCallBack.ImCreteGroup() {
            @Override
            public void onSuccess(String groupId, String groupName) {
                gid[0] = groupId;
            }

            @Override
            public void onFail(String msg) {
                gid[0] = "fail:" + msg;
            }
        });
        await(() -> gid[0] != null);
        return gid[0];
    }

    @Test
    public void whatOneUserSendsTheOtherUsersChatShows() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        TestUsers.login(app, "13900000001", "王医生");
        String gid = chatWith(b);
        ChatActivityV2 chatA = openChat(gid);
        ((EditText) chatA.findViewById(R.id.et_chat_input)).setText("明天上午查房");
        chatA.findViewById(R.id.btn_chat_send).performClick();
        await(() -> shown(chatA).size() == 1 && shown(chatA).get(0).requestState == 1);
        chatA.finish();

        // B signs in on this device: its poll brings the chat and the message
        TestUsers.login(app, "13900000002", "李医生");
        ImPolling.getInstance().onResume();
        await(() -> new ChatGroupDao().queryForId(gid) != null && new ChatGroupDao().queryForId(gid).unreadCount == 1);
        assertEquals("王医生", new ChatGroupDao().queryForId(gid).name);
        assertEquals("明天上午查房", new ChatGroupDao().queryForId(gid).lastMsgContent);
        ChatActivityV2 chatB = openFromTheConversationList();
        assertEquals(gid, chatB.getGroupId());
        assertEquals(1, shown(chatB).size());
        assertEquals("明天上午查房", shown(chatB).get(0).content);
        assertEquals("王医生", shown(chatB).get(0).userName);
        assertEquals(0, new ChatGroupDao().queryForId(gid).unreadCount);
    }

    @Test
    public void theWebsocketMakesAConnectedUserPollAtOnce() {
        JSONObject a = Users.signUp(app, "13900000001", "王医生");
        TestUsers.login(app, "13900000002", "李医生");
        ImPolling polling = ImPolling.getInstance();
        polling.toggleWsAssist(true);
        polling.onResume();
        await(() -> polling.isWsOpen() && polling.getLastUpdateTime() > 0);
        final String[] gid = new String[1];
        // A (on another device) writes to B: B's clock stands still, so only the socket's word makes B poll
        JSONObject g = OtherDevice.post(a, "im/group/create", "{\"userIds\":[\"" + ImSdk.getInstance().userId + "\"],\"bizType\":\"17\"}");
        gid[0] = g.getJSONObject("data").getString("gid");
        OtherDevice.post(a, "im/msg/send", "{\"groupId\":\"" + gid[0] + "\",\"type\":1,\"content\":\"收到请回复\"}");
        await(() -> new ChatGroupDao().queryForId(gid[0]) != null && "收到请回复".equals(new ChatGroupDao().queryForId(gid[0]).lastMsgContent));
        ChatActivityV2 chatB = openChat(gid[0]);
        assertEquals("收到请回复", shown(chatB).get(0).content);
    }

    @Test
    public void aDiskFileSentInAChatIsInTheOtherUsersFiles() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        TestUsers.login(app, "13900000001", "王医生");
        ChatActivityV2 chatA = openChat(chatWith(b));
        // the more panel's cloud disk item, and the files picked there
        chatA.onPanelItemClick(R.drawable.im_tool_archive_icon_normal);
        ShadowActivity.IntentForResult pick = shadowOf(chatA).getNextStartedActivityForResult();
        CloudDiskFileInfo file = new CloudDiskFileInfo();
        file.setId("d1");
        file.setName("诊疗指南.pdf");
        file.setUrl(AppConfig.getCurIp().url + "/files/d1.pdf");
        file.setSize(2048);
        ArrayList<CloudDiskFileInfo> picked = new ArrayList<>(Collections.singletonList(file));
        shadowOf(chatA).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("file", picked));
        await(() -> shown(chatA).size() == 1 && shown(chatA).get(0).requestState == 1);
        assertEquals(5, shown(chatA).get(0).type);
        chatA.finish();

        TestUsers.login(app, "13900000002", "李医生");
        ImPolling.getInstance().onResume();
        await(() -> !new ChatGroupDao().queryAll().isEmpty());
        ListView files = Robolectric.buildActivity(MyFilesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFilesActivity.class))
                .setup().get().findViewById(R.id.lv_vchat_member);
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        assertEquals("诊疗指南.pdf", files.getAdapter().getItem(0));
    }
}
