package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * A contact's details on the server stand-in: someone who is not a friend yet can be asked once; the screen then
 * shows the request as sent, and the server keeps it for the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
    @org.junit.After
    public void tearDown() {
        com.bellalia.imsdk.net.ImPolling.getInstance().onPause();
        com.bellalia.imsdk.db.ImDbHelper.closeAll();
    }

    @Test
    public void aNonFriendIsAskedOnce() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject qian = server.Users.signUp(app, "13900000041", "钱医生");
        TestUsers.login(app, "13900000042", "张医生");
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
                .putExtra("userId", qian.getIntValue("userId"));
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, fromList).setup().get();
        TextView name = details.findViewById(R.id.tv_user_name);
        YyrTestServer.await(() -> "钱医生".contentEquals(name.getText()));
        TextView operating = details.findViewById(R.id.tv_operating);
        assertEquals(details.getString(R.string.add_friend), operating.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.iv_call).getVisibility());

        details.findViewById(R.id.fl_operating).performClick();
        YyrTestServer.await(() -> details.getString(R.string.requested).contentEquals(operating.getText()));
        assertEquals(1, app.data.find("shellApplies", a -> a.getIntValue("toId") == qian.getIntValue("userId")).size());
        assertFalse(details.findViewById(R.id.fl_operating).isEnabled());
    }

    /**
     * On the server stand-in: the friends page's rows open each friend's details, each value beside its word (a friend
     * with no e-mail shows no 邮箱 row) and their 发消息 beside 视频 opens the chat with that friend; a friend is deleted
     * from the details' menu, on both sides (the details then show 加为好友 and no 视频).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFriendIsDeletedOnBothSides() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject qian = server.Users.signUp(app, "13900000043", "钱医生");
        qian.put("emailAddress", "qian@example.com");
        JSONObject sun = server.Users.signUp(app, "13900000045", "孙护士");
        // as initSDK sets the IM up (the chat 发消息 opens), the IM's store opened for this user
        com.bellalia.imsdk.db.ImDbHelper.closeAll();
        // and polls from the start, as in a new process (an earlier test may have left this user id's poll time, from
        // a server clock ahead of this one, which would pass over the friend's answer)
        com.bellalia.imsdk.net.ImPolling.getInstance().resetUser();
        com.bellalia.imsdk.ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        com.bellalia.imsdk.ImSdk.getInstance().changeIp(com.bellalia.common.AppConfig.getCurIp().url, com.bellalia.common.AppConfig.getWebSocket());
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) { // and its image loader (the friend's avatar)
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        JSONObject me = TestUsers.login(app, "13900000044", "张医生");
        // friends from an agreed request
        for (JSONObject[] p : new JSONObject[][]{{me, qian}, {qian, me}, {me, sun}, {sun, me}}) {
            app.data.table("friends").add(JSONObject.parseObject("{\"userId\":" + p[0].get("userId") + ",\"friendId\":"
                    + p[1].get("userId") + ",\"friendType\":17}"));
        }
        MeContactActivity page = Robolectric.buildActivity(MeContactActivity.class).setup().get();
        RecyclerView friends = ((PullToRefreshRecyclerView) page.findViewById(R.id.rv_friends)).getRefreshableView();
        YyrTestServer.await(() -> friends.getAdapter().getItemCount() == 3);
        ContactDetailsActivity noMail = fromRow(page, friends, "孙护士");
        YyrTestServer.await(() -> noMail.findViewById(R.id.ll_email).getVisibility() == View.GONE);
        rowsShow(noMail, "target/contact-details-no-email.png", "13900000045", null);
        chatShowsBothSides(chatOpens(app, noMail, me, sun), sun);
        ContactDetailsActivity details = fromRow(page, friends, "钱医生");
        YyrTestServer.await(() -> "qian@example.com".contentEquals(((TextView) details.findViewById(R.id.tv_email)).getText()));
        rowsShow(details, "target/contact-details-email.png", "13900000043", "qian@example.com");
        chatOpens(app, details, me, qian);
        // the answer makes the friend's screen: 发消息 and the menu (the call button shows from the start)
        TextView operating = details.findViewById(R.id.tv_operating);
        YyrTestServer.await(() -> details.getString(R.string.send_message).contentEquals(operating.getText()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_call).getVisibility());
        // laid out, the call button shows its word (视频)
        View decor = details.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(details.findViewById(R.id.iv_call)));
        details.findViewById(R.id.tv_next).performClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_simple);
        NewContactActivityTest.row(menu, 0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        YyrTestServer.await(() -> details.getString(R.string.add_friend).contentEquals(operating.getText()));
        assertEquals(details.getString(R.string.add_friend), operating.getText().toString());
        assertTrue(details.findViewById(R.id.fl_operating).isShown() && !details.findViewById(R.id.iv_call).isShown());
        assertTrue(app.data.find("friends", f -> f.getIntValue("userId") == qian.getIntValue("userId")
                || f.getIntValue("friendId") == qian.getIntValue("userId")).isEmpty());
    }

    /**
     * A finger's tap on 发消息 (shown beside 视频) through the details' window opens the chat of two with the friend:
     * the chat screen started is of a group on the server whose members are the user and the friend.
     */
    private static Intent chatOpens(AppServer app, ContactDetailsActivity details, JSONObject me, JSONObject friend) {
        View button = details.findViewById(R.id.fl_operating), window = details.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        assertTrue("发消息 and 视频 show", button.isShown() && button.getHeight() > 0 && details.findViewById(R.id.iv_call).isShown());
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent[] chat = new Intent[1];
        YyrTestServer.await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertNotNull("no chat opened", chat[0]);
        String gid = chat[0].getStringExtra("intent_extra_group_id");
        java.util.Set<Integer> members = new java.util.HashSet<>();
        app.data.find("im_members", m -> m.getString("gid").equals(gid)).forEach(m -> members.add(m.getIntValue("userId")));
        assertEquals(java.util.Set.of(me.getIntValue("userId"), friend.getIntValue("userId")), members);
        assertEquals(friend.getString("name"), ((com.bellalia.imsdk.db.po.ChatGroupPo) chat[0].getSerializableExtra("intent_extra_group_param")).name);
        return chat[0];
    }

    /**
     * In the chat of two that 发消息 opened, the user writes and the friend answers from their phone: the user's message
     * and its time stand at the right of the list, the friend's message at the left beside the friend's avatar. The
     * chat is drawn to target/chat-of-two.png.
     */
    private static void chatShowsBothSides(Intent opened, JSONObject friend) throws Exception {
        com.bellalia.imsdk.activities.ChatActivityV2 chat = (com.bellalia.imsdk.activities.ChatActivityV2) Robolectric
                .buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(android.app.Activity.class), opened).setup().get();
        ((android.widget.EditText) chat.findViewById(com.bellalia.imsdk.R.id.et_chat_input)).setText("明天上午查房");
        chat.findViewById(com.bellalia.imsdk.R.id.btn_chat_send).performClick();
        com.bellalia.imsdk.views.ChatContentView list = chat.findViewById(com.bellalia.imsdk.R.id.list_chat_content);
        java.util.List<com.bellalia.imsdk.db.po.ChatMessagePo> shown = list.mChatContentAdapter.getData();
        YyrTestServer.await(() -> shown.size() == 1 && shown.get(0).requestState == 1);
        assertTrue("the message is sent", shown.size() == 1 && shown.get(0).requestState == 1);
        server.OtherDevice.post(friend, "im/msg/send", "{\"groupId\":\"" + chat.getGroupId() + "\",\"type\":1,\"content\":\"好的\"}");
        com.bellalia.imsdk.net.ImPolling.getInstance().onResume(); // as the chat's resume does once initSDK has run
        YyrTestServer.await(() -> shown.size() == 2);
        assertEquals("好的", shown.get(1).content);
        com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(chat, "target/chat-of-two.png");
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            float[] text = drawnAt(row.findViewById(com.bellalia.imsdk.R.id.tv_chat_content));
            View avatar = row.findViewById(com.bellalia.imsdk.R.id.chat_head_iv);
            int[] rowAt = new int[2];
            row.getLocationInWindow(rowAt);
            if (shown.get(i).isMySend()) {
                float right = rowAt[0] + row.getWidth() - row.getPaddingRight();
                float[] time = drawnAt(row.findViewById(com.bellalia.imsdk.R.id.tv_chat_state));
                assertFalse(avatar.isShown());
                assertEquals("own message's right edge", right, text[1], 2f);
                assertEquals("own message's time's right edge", right, time[1], 2f);
            } else {
                int[] avatarAt = new int[2];
                avatar.getLocationInWindow(avatarAt);
                assertTrue("the friend's avatar shows", avatar.isShown() && avatar.getWidth() > 0);
                assertEquals("friend's message's left edge", avatarAt[0] + avatar.getWidth() + 8 * row.getResources().getDisplayMetrics().density, text[0], 2f);
            }
        }
        com.bellalia.imsdk.net.ImPolling.getInstance().onPause();
    }

    /** The left and right edges in the window of the text's first line as drawn. */
    private static float[] drawnAt(TextView view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getTotalPaddingLeft() - view.getScrollX();
        return new float[]{x + view.getLayout().getLineLeft(0), x + view.getLayout().getLineRight(0)};
    }

    /** Lays the friends page out, taps the friend's row and opens the details it starts. */
    private static ContactDetailsActivity fromRow(MeContactActivity page, RecyclerView friends, String name) {
        friends.measure(0, 0);
        friends.layout(0, 0, 1080, 1920);
        for (int i = 1; i < friends.getAdapter().getItemCount(); i++) {
            View row = friends.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) row.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText())) {
                row.performClick();
            }
        }
        return Robolectric.buildActivity(ContactDetailsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Once its answers are in, draws the details and checks each value lies in its row after its word. */
    private static void rowsShow(ContactDetailsActivity details, String png, String phone, String email) throws Exception {
        TextView meeting = details.findViewById(R.id.tv_meeting_number);
        TextView operating = details.findViewById(R.id.tv_operating);
        YyrTestServer.await(() -> meeting.length() > 0 && details.getString(R.string.send_message).contentEquals(operating.getText()));
        com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(details, png);
        TextView name = details.findViewById(R.id.tv_user_name);
        assertTrue(name.isShown() && name.length() > 0 && name.getWidth() > 0 && details.findViewById(R.id.iv_head_icon).isShown());
        String[][] rows = {{"手机号", phone}, {"会议号", meeting.getText().toString()}, {"昵称", name.getText().toString()}, {"邮箱", email}};
        int[] ids = {R.id.tv_phone_number, R.id.tv_meeting_number, R.id.tv_nick_name, R.id.tv_email};
        for (int i = 0; i < ids.length; i++) {
            TextView value = details.findViewById(ids[i]);
            android.view.ViewGroup row = (android.view.ViewGroup) value.getParent();
            View word = row.getChildAt(0);
            assertEquals(rows[i][0], word instanceof TextView ? ((TextView) word).getText().toString() : null);
            if (rows[i][1] == null) {
                assertFalse(value.isShown() || row.isShown());
                continue;
            }
            assertEquals(rows[i][1], value.getText().toString());
            assertTrue(rows[i][0], value.isShown() && word.isShown() && word.getRight() <= value.getLeft());
        }
        assertEquals(details.findViewById(R.id.ll_phone), details.findViewById(R.id.tv_phone_number).getParent());
        assertEquals(details.findViewById(R.id.ll_email), details.findViewById(R.id.tv_email).getParent());
    }
}
