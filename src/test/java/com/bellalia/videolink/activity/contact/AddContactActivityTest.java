package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.activity.me.MeQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The add-contact hub, opened from the friends tab: search, my QR card and the scanner (through the
 * router path) each open their screen; the click tracking woven into the taps lets them through.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    @Test
    public void entriesOpenTheirScreens() {
        SplashActivityTest.storeLoggedInUser("张医生");
        AddContactActivity hub = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        hub.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchConteactActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.iv_qr_code).performClick();
        assertEquals(MeQrCodeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_scan).performClick();
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(hub).getNextStartedActivity();
        assertTrue(String.valueOf(scan), scan != null && scan.getComponent().getClassName().contains("QRCodeScanner"));
    }

    /** On the server stand-in: the WeChat invitation asks for a link that the server keeps for the inviter. */
    @Test
    public void weChatInvitationGetsAKeptLink() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000101", "张医生");
        AddContactActivity hub = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        hub.findViewById(R.id.tv_wechat_friends).performClick();
        YyrTestServer.await(() -> !app.data.table("shellInvitations").isEmpty()
                && hub.getString(R.string.vcs_please_install_wechat_and_try_again).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject link = app.data.table("shellInvitations").get(0);
        assertEquals(me.getString("userId"), link.getString("userId"));
        assertEquals("wechat", link.getString("way"));
        // no WeChat on this device: the app says so instead of sharing
        assertEquals(hub.getString(R.string.vcs_please_install_wechat_and_try_again), ShadowToast.getTextOfLatestToast());
    }
}
