package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;

import java.io.File;

import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My QR card, opened from the profile or the add-contact screens: shows the user's name and asks the server
 * for the user's code image; saving is refused while no code image has been shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MeQrCodeActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardAsksForTheUsersCodeAndRefusesToSaveBeforeItShows() {
        server.answer("/health/qr/createQRImage", "{}");
        MeQrCodeActivity card = Robolectric.buildActivity(MeQrCodeActivity.class).setup().get();
        assertEquals("张医生", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        YyrTestServer.await(() -> server.request("/health/qr/createQRImage") != null);
        String sent = server.request("/health/qr/createQRImage");
        assertTrue(sent, sent.contains("userId=1001") && sent.contains("userType=17"));

        card.findViewById(R.id.tv_save_qc_code).performClick();
        assertEquals(card.getString(R.string.qr_code_has_not_been_loaded), ShadowToast.getTextOfLatestToast());
    }

    /**
     * On the server stand-in: the card shows the code image the server drew for the user (its friend invitation
     * link), and then saves the card as a picture.
     */
    @Test
    public void theServersCodeIsShownAndTheCardSaved() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000098", "张医生");
        MeQrCodeActivity card = Robolectric.buildActivity(MeQrCodeActivity.class).setup().get();
        YyrTestServer.await(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(card, "loadQrCode")));
        assertTrue(app.data.table("qrImages").get(0).getString("text").endsWith("?userId=" + me.getString("userId")));
        card.findViewById(R.id.tv_save_qc_code).performClick();
        YyrTestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String saved = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(saved, new File(saved.substring(saved.indexOf('/'))).isFile());
    }
}
