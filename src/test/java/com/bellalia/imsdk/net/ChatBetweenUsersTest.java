/*
 * Drives the IM screens of up to three signed-up users through Robolectric against a shared test
 * server, switching which user is signed in on the one device between steps. Each test signs users
 * up or in through Users and TestUsers, creates chats through the router's IImServices or by
 * posting as another user through OtherDevice, then builds ChatActivityV2 and other screens from
 * the intents the app hands back. Results arrive asynchronously, so await keeps idling the main
 * looper until a condition holds or 10 s pass. setUp clears the database and member-store state
 * left by an earlier test's user, and tearDown stops socket assist and polling so nothing carries
 * over into the next test.
 */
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
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.yiyaorenim.im.ui.activity.YYRTransmitGroupActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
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
    /**
     * Handle to the shared server from SharedTestServer; sign-ups, logins and OtherDevice posts
     * all go to it.
     */
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        // Closes the IM databases an earlier test left open before this test signs anyone in.
        ImDbHelper.closeAll();
        // the member store binds to the user of its first use (earlier tests ran as others)
        GroupUserInfoDao.instance = null;
        // as VideoLinkApplication does
        if (!ImageLoader.getInstance().isInited()) {
            // init runs only when the loader is not yet initialised, so tests in one process share
            // one loader.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk sdk = ImSdk.getInstance();
        // The four path arguments are fixed temporary directories; changeIp then points the SDK at
        // the currently configured server and websocket.
        sdk.initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // as VideoLinkApplication.initSDK and LoginActivity do
        sdk.changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        // Socket assist is switched off and polling paused, so no poll started here keeps running
        // into the next test.
        ImPolling.getInstance().toggleWsAssist(false);
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        // The deadline uses wall-clock time, not the looper's clock, because idle() never advances
        // that clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs only the main-looper tasks already due; the 10 ms sleep gives work on other
            // threads time to post results back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep becomes a test failure rather than being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition met at the deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the chat of the group the way the app does (IImServices.openImActivity) and returns its screen. */
    private static ChatActivityV2 openChat(String groupId) {
        // A one-element array lets the lambda store the intent the callback delivers; the callback
        // may run later, hence the await.
        final Intent[] opened = new Intent[1];
        YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, groupId, intent -> opened[0] = intent);
        await(() -> opened[0] != null);
        // setup takes the activity named by the intent's component through create, start and
        // resume; the cast expects the router to open ChatActivityV2.
        return (ChatActivityV2) Robolectric.buildActivity((Class<? extends Activity>) classOf(opened[0]), opened[0]).setup().get();
    }

    /** Opens the message screen as the circle does and taps its first conversation; returns the chat it opens. */
    private static ChatActivityV2 openFromTheConversationList() {
        // A bare AppCompatActivity is the caller the message screen starts from; Robolectric
        // records the start instead of running it, so the intent is read back.
        AppCompatActivity circle = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YiyaorenIMapiPaths.IMMessageActivity.create().start(circle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ListView sessions = Robolectric.buildActivity((Class<? extends Activity>) classOf(started), started).setup().get()
                .findViewById(com.bellalia.yiyaorenim.R.id.hsvSession);
        // Waits until the session list has an adapter holding exactly one conversation.
        await(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // the list takes a tap close after another (an earlier test's) for a double tap
        // Clicks the row view at position 0 with id 0; the chat it starts is recorded and then
        // built into a running activity.
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (ChatActivityV2) Robolectric.buildActivity((Class<? extends Activity>) classOf(chat), chat).setup().get();
    }

    /**
     * Turns the component's class name into a Class for Robolectric.buildActivity; an unknown
     * class fails the test.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<ChatMessagePo> shown(ChatActivityV2 chat) {
        // Reads the rows the chat screen currently holds from its content view's adapter.
        ChatContentView list = chat.findViewById(R.id.list_chat_content);
        return list.mChatContentAdapter.getData();
    }

    /** Creates the chat of two as the contact screen's "send a message" does; returns its id. */
    private static String chatWith(JSONObject other) {
        // The callback stores the new id on success or a "fail:"-prefixed message on failure, so
        // the await ends either way.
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
        // B only signs up; A is the signed-in user who creates the chat and sends the message.
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        TestUsers.login(app, "13900000001", "王医生");
        String gid = chatWith(b);
        ChatActivityV2 chatA = openChat(gid);
        ((EditText) chatA.findViewById(R.id.et_chat_input)).setText("明天上午查房");
        chatA.findViewById(R.id.btn_chat_send).performClick();
        // Waits until the single sent row reads requestState 1 before A's screen is closed.
        await(() -> shown(chatA).size() == 1 && shown(chatA).get(0).requestState == 1);
        chatA.finish();

        // B signs in on this device: its poll brings the chat and the message
        TestUsers.login(app, "13900000002", "李医生");
        // Resuming polling is what fetches the chat and its message for B.
        ImPolling.getInstance().onResume();
        await(() -> new ChatGroupDao().queryForId(gid) != null && new ChatGroupDao().queryForId(gid).unreadCount == 1);
        // For B, the chat of two is stored under A's display name.
        assertEquals("王医生", new ChatGroupDao().queryForId(gid).name);
        assertEquals("明天上午查房", new ChatGroupDao().queryForId(gid).lastMsgContent);
        // Opening the chat from the list shows the one message with A as sender and brings the
        // unread count back to 0.
        ChatActivityV2 chatB = openFromTheConversationList();
        assertEquals(gid, chatB.getGroupId());
        assertEquals(1, shown(chatB).size());
        assertEquals("明天上午查房", shown(chatB).get(0).content);
        assertEquals("王医生", shown(chatB).get(0).userName);
        assertEquals(0, new ChatGroupDao().queryForId(gid).unreadCount);
    }


    @Test
    public void aMessageToAChatLeftForTheHomeScreenStaysUnreadUntilItShowsAgain() {
        // A signs out on this device and B signs in (polling starts anew for B)
        JSONObject a = TestUsers.login(app, "13900000001", "王医生");
        JSONObject b = TestUsers.login(app, "13900000002", "李医生");
        // A creates the chat and sends the first message from another device, so B's device learns
        // of both only by polling.
        String gid = OtherDevice.post(a, "im/group/create", "{\"userIds\":[\"" + b.getString("userId") + "\"],\"bizType\":\"17\"}")
                .getJSONObject("data").getString("gid");
        OtherDevice.post(a, "im/msg/send", "{\"groupId\":\"" + gid + "\",\"type\":1,\"content\":\"报告出来了\"}");
        ImPolling polling = ImPolling.getInstance();
        polling.onResume();
        await(() -> new ChatGroupDao().queryForId(gid) != null);
        final Intent[] opened = new Intent[1];
        YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, gid, intent -> opened[0] = intent);
        await(() -> opened[0] != null);
        // The controller is kept so the test can drive the chat's lifecycle after setup.
        org.robolectric.android.controller.ActivityController<? extends Activity> chat =
                Robolectric.buildActivity((Class<? extends Activity>) classOf(opened[0]), opened[0]).setup();
        // B leaves the chat for the home screen; A writes meanwhile
        chat.pause().stop();
        OtherDevice.post(a, "im/msg/send", "{\"groupId\":\"" + gid + "\",\"type\":1,\"content\":\"明天复诊\"}");
        // pollNow fetches at once instead of waiting for the next scheduled poll.
        polling.pollNow();
        // the hidden chat has been told of it (it lists it)
        await(() -> shown((ChatActivityV2) chat.get()).size() == 2);
        // The stopped chat lists the new message, but the message still counts as one unread.
        assertEquals(1, new ChatGroupDao().queryForId(gid).unreadCount);
        // Restarting and resuming brings the chat back to the foreground, which clears the unread
        // count.
        chat.restart().resume();
        assertEquals(0, new ChatGroupDao().queryForId(gid).unreadCount);
    }

    @Test
    public void aFilePickedInAChatGoesOnlyIntoThatChat() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        JSONObject c = Users.signUp(app, "13900000003", "张医生");
        TestUsers.login(app, "13900000001", "王医生");
        // A now has two chats, one with B and one with C.
        String withB = chatWith(b);
        String withC = chatWith(c);
        final Intent[] opened = new Intent[1];
        YiyaorenIMapiPaths.IImServices.navigation().openImActivity(true, withB, intent -> opened[0] = intent);
        await(() -> opened[0] != null);
        // The first chat stays created but stopped under the second, so both screens exist when
        // the pick event is posted.
        org.robolectric.android.controller.ActivityController<? extends Activity> first =
                Robolectric.buildActivity((Class<? extends Activity>) classOf(opened[0]), opened[0]).setup();
        // a second chat, with C, opens over it
        first.pause().stop();
        ChatActivityV2 second = openChat(withC);
        CloudDiskFileInfo file = new CloudDiskFileInfo();
        file.setId("d2");
        file.setName("检查单.pdf");
        file.setUrl(AppConfig.getCurIp().url + "/files/d2.pdf");
        file.setSize(1024);
        // what the file picker (ImChooseFileActivity) posts for each uploaded file
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.bellalia.imsdk.entity.event.FilePickEvent(file));
        await(() -> shown(second).size() == 1 && shown(second).get(0).requestState == 1);
        // B's chat shows no row and stores no message in its first page of 10.
        assertEquals(0, shown((ChatActivityV2) first.get()).size());
        assertTrue(new ChatMessageDao().queryInGroup(withB, 0, 10).isEmpty());
    }

    /** Taps the item of the chat's "+" panel that shows the word. */
    private static void panelItem(ChatActivityV2 chat, String word) {
        // Opens the "+" panel, then looks for a grid item equal to the word and clicks it by
        // position and id, with no view.
        chat.findViewById(R.id.btn_chat_more).performClick();
        android.widget.GridView panel = chat.findViewById(R.id.gv_chat_more);
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            if (word.equals(panel.getAdapter().getItem(i))) {
                panel.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no panel item matches the word.
        throw new AssertionError("no " + word);
    }

    @Test
    public void aPictureFromTheGalleryAndOneTakenReachTheOtherUser() throws Exception {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        TestUsers.login(app, "13900000001", "王医生");
        String gid = chatWith(b);
        ChatActivityV2 chatA = openChat(gid);
        // A 40x30 PNG in the cache dir is the file the gallery result returns; its width of 40
        // tells it apart later.
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "ecg.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        panelItem(chatA, chatA.getString(com.bellalia.yiyaorenim.R.string.chat_poto));
        // The gallery item starts a GET_CONTENT request for a result, answered with the file's
        // URI.
        ShadowActivity.IntentForResult gallery = shadowOf(chatA).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(chatA).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        panelItem(chatA, chatA.getString(com.bellalia.yiyaorenim.R.string.chat_camera));
        ShadowActivity.IntentForResult camera = shadowOf(chatA).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a 20x20 bitmap in the "data" extra.
        shadowOf(chatA).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)));
        // Both rows must reach requestState 1; their order is not checked.
        await(() -> shown(chatA).size() == 2 && shown(chatA).get(0).requestState == 1 && shown(chatA).get(1).requestState == 1);
        chatA.finish();

        TestUsers.login(app, "13900000002", "李医生");
        ImPolling.getInstance().onResume();
        // B's poll must store the chat with two unread messages.
        await(() -> new ChatGroupDao().queryForId(gid) != null && new ChatGroupDao().queryForId(gid).unreadCount == 2);
        ChatActivityV2 chatB = openChat(gid);
        for (ChatMessagePo po : shown(chatB)) {
            // Each row must be type 2, and the "uri" in its param JSON must answer HTTP 200.
            assertEquals(2, po.type);
            String url = JSONObject.parseObject(po.param).getString("uri");
            // the picture is served back at its url
            java.net.HttpURLConnection got = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, got.getResponseCode());
        }
        // the two uploads may end in either order: the picked picture keeps its width
        assertTrue(shown(chatB).stream().anyMatch(po -> JSONObject.parseObject(po.param).getIntValue("width") == 40));
        ChatContentView rows = chatB.findViewById(R.id.list_chat_content);
        // Creates a holder with view type 0 and binds position 0 by hand; its picture view must
        // then be visible.
        ChatAdapterV2.Holder row = rows.mChatContentAdapter.onCreateViewHolder(rows, 0);
        rows.mChatContentAdapter.onBindViewHolder(row, 0);
        assertEquals(android.view.View.VISIBLE, row.itemView.findViewById(R.id.iv_chat_picture).getVisibility());
    }


    @Test
    public void aMessageIsForwardedFromItsLongPressToAnotherChat() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        JSONObject c = Users.signUp(app, "13900000003", "张医生");
        JSONObject a = TestUsers.login(app, "13900000001", "王医生");
        // B creates the chat with A, A creates the chat with C, both through OtherDevice; B then
        // writes into the first chat.
        String withB = OtherDevice.post(b, "im/group/create", "{\"userIds\":[\"" + a.getString("userId") + "\"],\"bizType\":\"17\"}").getJSONObject("data").getString("gid");
        String withC = OtherDevice.post(a, "im/group/create", "{\"userIds\":[\"" + c.getString("userId") + "\"],\"bizType\":\"17\"}").getJSONObject("data").getString("gid");
        OtherDevice.post(b, "im/msg/send", "{\"groupId\":\"" + withB + "\",\"type\":1,\"content\":\"会诊意见：建议复查\"}");
        ImPolling.getInstance().onResume();
        // A's poll must bring both chats, plus B's one unread message.
        await(() -> new ChatGroupDao().queryForId(withC) != null && new ChatGroupDao().queryForId(withB) != null
                && new ChatGroupDao().queryForId(withB).unreadCount == 1);
        ChatActivityV2 chat = openChat(withB);
        ChatContentView rows = chat.findViewById(R.id.list_chat_content);
        ChatAdapterV2.Holder row = rows.mChatContentAdapter.onCreateViewHolder(rows, 0);
        rows.mChatContentAdapter.onBindViewHolder(row, 0);
        // A long press on the bound first row opens a dialog; its item 0 leads to the forward
        // screen.
        row.itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the host app's forward screen (AppImListener.onForwardMessage): C's chat from its recent list
        Intent started = shadowOf(chat).getNextStartedActivity();
        YYRTransmitGroupActivity transmit = Robolectric.buildActivity(YYRTransmitGroupActivity.class, started).setup().get();
        ListView recent = transmit.findViewById(com.bellalia.yiyaorenim.R.id.lvRecent);
        // The recent list must hold both of A's chats before one is picked.
        await(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        // The order of the two chats is not fixed, so the test looks up the index of C's chat.
        int at = transmit.getGroupLists().get(0).groupId.equals(withC) ? 0 : 1;
        recent.performItemClick(null, at, at);
        // Picking a chat shows a confirm dialog; its btn_dialog_1 confirms, and the forward screen
        // then finishes.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.bellalia.common.R.id.btn_dialog_1).performClick();
        await(transmit::isFinishing);

        TestUsers.login(app, "13900000003", "张医生");
        ImPolling.getInstance().onResume();
        // After C signs in and polls, the first stored message in C's chat must be the forwarded
        // text.
        await(() -> !new ChatMessageDao().queryInGroup(withC, 0, 10).isEmpty());
        assertEquals("会诊意见：建议复查", new ChatMessageDao().queryInGroup(withC, 0, 10).get(0).content);
    }


    @Test
    public void theChatsSettingsListItsMembersWithPicturesAndGoBack() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        TestUsers.login(app, "13900000001", "王医生");
        ChatActivityV2 chat = openChat(chatWith(b));
        android.widget.TextView menu = chat.findViewById(R.id.iv_chat_right_menu);
        // The right menu is a TextView labelled with the settings string.
        assertEquals(chat.getString(R.string.im_chat_settings), menu.getText().toString());
        menu.performClick();
        // The settings screen is started for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        com.bellalia.imsdk.activities.IMGroupChatSettingUI settings = (com.bellalia.imsdk.activities.IMGroupChatSettingUI)
                Robolectric.buildActivity((Class<? extends Activity>) classOf(started), started).setup().get();
        android.widget.GridView members = settings.findViewById(R.id.gv_group_members);
        // both members once, then the add tile; a member without a picture shows the default head
        await(() -> members.getAdapter().getCount() == 3);
        for (int i = 0; i < 2; i++) {
            android.view.View tile = members.getAdapter().getView(i, null, members);
            // Each of the two member tiles must have some drawable in its head view.
            assertTrue(((android.widget.ImageView) tile.findViewById(R.id.iv_member_head)).getDrawable() != null);
        }
        settings.findViewById(R.id.tv_group_setting_back).performClick();
        // The back control must finish the settings screen at once.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theWebsocketMakesAConnectedUserPollAtOnce() {
        JSONObject a = Users.signUp(app, "13900000001", "王医生");
        TestUsers.login(app, "13900000002", "李医生");
        ImPolling polling = ImPolling.getInstance();
        // Socket assist is turned on before resume; the await needs the socket open and a first
        // poll that set lastUpdateTime.
        polling.toggleWsAssist(true);
        polling.onResume();
        await(() -> polling.isWsOpen() && polling.getLastUpdateTime() > 0);
        final String[] gid = new String[1];
        // A (on another device) writes to B: B's clock stands still, so only the socket's word makes B poll
        JSONObject g = OtherDevice.post(a, "im/group/create", "{\"userIds\":[\"" + ImSdk.getInstance().userId + "\"],\"bizType\":\"17\"}");
        gid[0] = g.getJSONObject("data").getString("gid");
        OtherDevice.post(a, "im/msg/send", "{\"groupId\":\"" + gid[0] + "\",\"type\":1,\"content\":\"收到请回复\"}");
        // lastMsgContent must match the new text; the chat merely existing is not enough.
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
        // The picked list goes back as a parcelable ArrayList under the "file" extra.
        shadowOf(chatA).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("file", picked));
        await(() -> shown(chatA).size() == 1 && shown(chatA).get(0).requestState == 1);
        // The sent row must be type 5.
        assertEquals(5, shown(chatA).get(0).type);
        chatA.finish();

        TestUsers.login(app, "13900000002", "李医生");
        ImPolling.getInstance().onResume();
        // Waits until any chat is stored for B.
        await(() -> !new ChatGroupDao().queryAll().isEmpty());
        // MyFilesActivity is built directly, and its list must show one item equal to the file
        // name.
        ListView files = Robolectric.buildActivity(MyFilesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFilesActivity.class))
                .setup().get().findViewById(R.id.lv_vchat_member);
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        assertEquals("诊疗指南.pdf", files.getAdapter().getItem(0));
    }
}
