package com.bellalia.videolink.im.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.videolink.activity.SplashActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The meeting notice chat, opened by group id (push tap, notice list): read-only, with no input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNotificationActivityTest {

    @Before
    public void setUp() {
        SplashActivityTest.storeLoggedInUser("张医生");
        // the IM store of this run and user, as initSDK sets it up (the suite shares ImSdk)
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "", "", "", "");
        ImSdk.getInstance().initUser("token-1001", "1001", "张医生", "张医生", "", false);
        com.bellalia.imsdk.db.dao.GroupUserInfoDao.instance = null;
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    @Test
    public void noticeChatIsReadOnly() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNotificationActivity.openUI(caller, "pub_video_meeting");
        Intent open = shadowOf(caller).getNextStartedActivity();
        assertEquals("pub_video_meeting", open.getStringExtra("intent_extra_group_id"));
        ActivityController<HomeNotificationActivity> screen = Robolectric.buildActivity(HomeNotificationActivity.class, open).setup();
        assertEquals(View.GONE, screen.get().findViewById(com.bellalia.imsdk.R.id.view_chat_bottom).getVisibility());
        // closed as the user leaves it: no longer the open chat that a later test's files would go to
        screen.pause().stop().destroy();
    }
}
