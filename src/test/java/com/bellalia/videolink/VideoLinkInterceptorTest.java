package com.bellalia.videolink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.router.simpleImpl.Event;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
