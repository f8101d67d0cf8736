/*
 * Feeds JPush notification-opened broadcasts straight into DcJReceiver.onReceive and reads which
 * activity the app starts next. When the user is logged out, the tap goes to SplashActivity. When
 * the user is logged in and the IM store holds a group whose id matches the payload's groupId, the
 * tap goes to HomeNotificationActivity with that group id as an extra. Both cases depend on static
 * state shared across the suite, so setUp clears the stored user and MainActivity's init flag
 * before each case.
 */
package com.bellalia.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.im.act.HomeNotificationActivity;
import com.bellalia.videolink.utils.UserComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification reaches the app's push handler (DcPushMessageImpl through PushAppLike);
 * with nobody logged in it opens the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DcJReceiverTest {

    @Before
    public void noUserYet() {
        // the suite shares static state: start each case with nobody logged in
        UserComment.clearUserInfo();
        // Cleared along with the user so every case starts from the same static flag.
        MainActivity.init = false;
    }

    @Test
    public void notificationTapWhileLoggedOutOpensTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload travels as a JSON string under the library's extra key; here it names a
        // group that no store holds.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"groupId\":\"g-1\",\"bizType\":\"pub_video_meeting\"}");
        new DcJReceiver().onReceive(app, opened);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationTapWhileLoggedInOpensItsConversation() {
        // Puts a logged-in user in place through the helper SplashActivityTest exposes, so the
        // receiver takes the logged-in branch.
        SplashActivityTest.storeLoggedInUser("张医生");
        // the IM store of this run and user, as initSDK sets it up (the suite shares ImSdk)
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "", "", "", "");
        ImSdk.getInstance().initUser("token-1001", "1001", "张医生", "张医生", "", false);
        ChatGroupPo group = new ChatGroupPo();
        // The group id equals the payload's groupId, which is what lets the tap resolve to this
        // conversation.
        group.groupId = "pub_video_meeting";
        group.name = "会议通知";
        new ChatGroupDao().saveGroup(group);
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"groupId\":\"pub_video_meeting\",\"bizType\":\"pub_video_meeting\"}");
        new DcJReceiver().onReceive(app, opened);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pub_video_meeting", next.getStringExtra("intent_extra_group_id"));
        // Closed again so the next test does not inherit this user's store.
        ImDbHelper.closeAll();
    }
}
