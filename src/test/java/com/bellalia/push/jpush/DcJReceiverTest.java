package com.bellalia.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivity;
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
        MainActivity.init = false;
    }

    @Test
    public void notificationTapWhileLoggedOutOpensTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"groupId\":\"g-1\",\"bizType\":\"pub_video_meeting\"}");
        new DcJReceiver().onReceive(app, opened);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
