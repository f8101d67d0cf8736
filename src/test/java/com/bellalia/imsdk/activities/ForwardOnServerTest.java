/*
 * Forwards a message from one chat into another through the chat picker, against the shared app
 * server, and checks that the receiving user's poll stores it. setUp closes the message databases,
 * clears the member store, makes sure the image loader is set up and aims the SDK at the server.
 * tearDown pauses polling. The test creates both chats and the message through another device's
 * requests, opens the picker with the message id, picks a row and confirms. It then logs in as the
 * receiver and waits for the message.
 */
package com.bellalia.imsdk.activities;

import static com.bellalia.imsdk.net.ChatBetweenUsersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.net.ImPolling;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.AppServer;
import server.OtherDevice;
import server.Users;

/** Forwarding a message into another chat (the chat picker, ChatGroupActivity), on the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ForwardOnServerTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        // ImageLoader has one instance for the process, so it is set up only if an earlier test
        // has not already done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @After
    public void tearDown() {
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
    }


    /**
     * Creates a chat of bizType "17" as from's device, with to as the only other member. It
     * returns the group id read from data.gid.
     */
    private static String chat(JSONObject from, JSONObject to) {
        return OtherDevice.post(from, "im/group/create", "{\"userIds\":[\"" + to.getString("userId") + "\"],\"bizType\":\"17\"}")
                .getJSONObject("data").getString("gid");
    }

    @Test
    public void aForwardedMessageReachesTheChosenChat() {
        JSONObject b = Users.signUp(app, "13900000002", "李医生");
        JSONObject c = Users.signUp(app, "13900000003", "张医生");
        JSONObject a = TestUsers.login(app, "13900000001", "王医生");
        String withB = chat(a, b);
        String withC = chat(a, c);
        String msgId = OtherDevice.post(a, "im/msg/send", "{\"groupId\":\"" + withB + "\",\"type\":1,\"content\":\"会诊意见：建议复查\"}")
                .getJSONObject("data").getString("msgId");
        // Polling brings the creator's chats into the local store. The test waits until both chats
        // are stored before it opens the picker.
        ImPolling.getInstance().onResume();
        await(() -> new ChatGroupDao().queryForId(withC) != null && new ChatGroupDao().queryForId(withB) != null);

        // the forwarded-message detail's "forward" opens the chat picker with the message
        ForwardMsgInfo info = new ForwardMsgInfo(0);
        info.msgId = msgId;
        ChatGroupActivity picker = Robolectric.buildActivity(ChatGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class).putExtra("msgInfo", info)).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // Two rows: the chat with the second user and the chat with the third.
        await(() -> list.getAdapter().getCount() == 2);
        // The rows' order is not fixed here, so the test looks for the third user's chat: row 0 if
        // it comes first, otherwise row 1.
        int row = ((ChatGroupPo) list.getAdapter().getItem(0)).groupId.equals(withC) ? 0 : 1;
        // the picker takes a tap that follows another one closely for a double tap (another test's tap counts)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // Passes the row's view if it has been laid out, otherwise null. Position and id are both
        // row.
        list.performItemClick(list.getChildCount() > row ? list.getChildAt(row) : null, row, row);
        // Confirms the forward in the picker's dialog, and the success toast shows that it went
        // through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        await(() -> picker.getString(R.string.im_chat_forward_success).equals(ShadowToast.getTextOfLatestToast()));

        // Logs in as the receiver, so that user's next poll should bring the forwarded message
        // into the chosen chat.
        TestUsers.login(app, "13900000003", "张医生");
        ImPolling.getInstance().onResume();
        await(() -> !new ChatMessageDao().queryInGroup(withC, 0, 10).isEmpty());
        List<ChatMessagePo> got = new ChatMessageDao().queryInGroup(withC, 0, 10);
        // The forwarded copy keeps the original text and the name of the first user, who both sent
        // and forwarded it.
        assertEquals("会诊意见：建议复查", got.get(0).content);
        assertEquals("王医生", got.get(0).userName);
    }
}
