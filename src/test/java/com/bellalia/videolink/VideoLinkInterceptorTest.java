package com.bellalia.videolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppManager;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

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

    /** With no screen open the link opens the join screen from the application, in a new task, instead of crashing. */
    @Test
    public void meetingNumberLinkWithNoScreenOpenStartsANewTask() {
        AppManager.getAppManager().finishAllActivity();
        assertTrue(new VideoLinkInterceptor().onEventDispatch(Event.URL, "app://joinMeetingWithNum?meetingNum=987654321"));
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("987654321", join.getStringExtra("roomNum"));
        assertTrue((join.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** On the server stand-in: the complaint link opens the user's chat with the customer service that the server keeps. */
    @Test
    public void complaintLinkOpensTheCustomerServiceChat() throws Exception {
        AppServer app = SharedTestServer.app();
        try {
            // the IM store of this run and user, as initSDK sets it up (the suite shares ImSdk)
            ImDbHelper.closeAll();
            ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "", "", "", "");
            com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
            JSONObject me = TestUsers.login(app, "13900001160", "张医生");
            Activity current = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(new VideoLinkInterceptor().onEventDispatch(Event.URL, "app://goComplain"));
            YyrTestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || shadowOf(current).peekNextStartedActivity() != null);
            Intent chat = shadowOf(current).getNextStartedActivity();
            if (chat == null) {
                chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(FeedbackChatActivity.class.getName(), chat.getComponent().getClassName());
            JSONObject group = app.data.byField("im_groups", "gid", chat.getStringExtra("intent_extra_group_id"));
            assertEquals("pub_017", group.getString("bizType"));
            assertEquals(me.getString("userId"), group.getString("creatorId"));
            ActivityController<FeedbackChatActivity> screen = Robolectric.buildActivity(FeedbackChatActivity.class, chat).setup();
            assertEquals(group.getString("gname"), ((android.widget.TextView) screen.get().findViewById(com.bellalia.imsdk.R.id.tv_chat_title)).getText().toString());
            // closed as the user leaves it: no longer the open chat that a later test's files would go to
            screen.pause().stop().destroy();
        } finally {
            ImDbHelper.closeAll();
        }
    }
}
