package com.bellalia.videolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app:// links the shell handles for the router.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkInterceptorTest {

    @Test
    public void meetingNumberLinkOpensJoinMeeting() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        VideoLinkInterceptor interceptor = new VideoLinkInterceptor();

        assertTrue(interceptor.onEventDispatch(Event.URL, "app://joinMeetingWithNum?meetingNum=987654321"));
        Intent join = shadowOf(current).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("987654321", join.getStringExtra("roomNum"));

        // an already dispatched call and a link of another module are left alone
        assertFalse(interceptor.onEventDispatch(Event.URL, "app://joinMeetingWithNum?meetingNum=1", "dispatch_flag"));
        assertFalse(interceptor.onEventDispatch(Event.URL, "app://weeksHappy?id=3"));
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void complaintLinkOpensTheCustomerServiceChat() throws Exception {
        YyrTestServer server = new YyrTestServer();
        try {
            SplashActivityTest.storeLoggedInUser("张医生");
            // the IM store of this run and user, as initSDK sets it up (the suite shares ImSdk)
            ImDbHelper.closeAll();
            ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "", "", "", "");
            ImSdk.getInstance().initUser("token-1001", "1001", "张医生", "张医生", "", false);
            com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
            server.answer("/pubacc/pub/isCustomer", "{\"isCustomer\":0,\"group\":{\"gid\":\"cs-1\",\"gname\":\"客服\"}}");
            Activity current = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(new VideoLinkInterceptor().onEventDispatch(Event.URL, "app://goComplain"));
            YyrTestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || shadowOf(current).peekNextStartedActivity() != null);
            Intent chat = shadowOf(current).getNextStartedActivity();
            if (chat == null) {
                chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(FeedbackChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("cs-1", chat.getStringExtra("intent_extra_group_id"));
            FeedbackChatActivity feedback = Robolectric.buildActivity(FeedbackChatActivity.class, chat).setup().get();
            assertEquals("客服", ((android.widget.TextView) feedback.findViewById(com.bellalia.imsdk.R.id.tv_chat_title)).getText().toString());
        } finally {
            server.stop();
            ImDbHelper.closeAll();
        }
    }
}
