package com.bellalia.videolink.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.common.AppConfig;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.router.RouterDispatch;
import com.bellalia.videolink.VideoLinkInterceptor;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The URL dispatcher of chat messages and banners: router links go to their handler, web links to
 * the in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverUtilsTest {

    @Test
    public void linksGoToTheirScreens() {
        RouterDispatch.registerInteretor(new VideoLinkInterceptor());
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        // A plain https link starts LightWebActivity with the link unchanged in its url extra.
        ReceiverUtils.processReceive(current, "https://h5.company.example/introduce");
        Intent web = shadowOf(current).getNextStartedActivity();
        assertEquals(LightWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.company.example/introduce", web.getStringExtra("url"));

        // The meetingNum query value becomes the roomNum extra of JoinMeetingActivity, so
        // 555666777 in gives 555666777 out.
        ReceiverUtils.processReceive(current, "app://joinMeetingWithNum?meetingNum=555666777");
        Intent join = shadowOf(current).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("555666777", join.getStringExtra("roomNum"));
    }

    @Test
    public void meetingPageLinksCarryTheTokenOnlyToTheAppsServer() {
        RouterDispatch.registerInteretor(new VideoLinkInterceptor());
        // userId=u-1 and token=tok-1 are what the first link's url must then contain.
        ImSdk.getInstance().initUser("tok-1", "u-1", "王经理", "王经理", "", false);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();

        // Built on AppConfig.getEnvi(), so the host is the configured server; the path matches the
        // link below and only the host differs.
        ReceiverUtils.processReceive(current, AppConfig.getEnvi() + "/videoMeeting/web/dist/#/meetingDetail/5");
        String own = shadowOf(current).getNextStartedActivity().getStringExtra("url");
        assertTrue(own, own.contains("userId=u-1") && own.contains("token=tok-1"));

        // Same path on another host: the url extra must equal the input, with neither userId nor
        // token added.
        ReceiverUtils.processReceive(current, "https://h5.company.example/videoMeeting/web/dist/#/meetingDetail/5");
        Intent web = shadowOf(current).getNextStartedActivity();
        assertEquals(LightWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.company.example/videoMeeting/web/dist/#/meetingDetail/5", web.getStringExtra("url"));
    }
}
