package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bellalia.imsdk.net.PollingURLs;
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
 * Setting the login password from the account settings: a code is sent to the stored number, differing
 * passwords are refused, matching ones are sent with the code and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetPwdActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        SplashActivityTest.storeLoggedInUser("张医生");
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void codeAndMatchingPasswordsSetThePassword() {
        server.answer("/health/user/nologin/preResetPasswordV2", "{\"smsid\":\"sms-7\"}");
        AccountSetPwdActivity set = Robolectric.buildActivity(AccountSetPwdActivity.class).setup().get();
        set.findViewById(R.id.tv_get_code).performClick();
        String sent = set.getString(R.string.verification_code_sent_hint);
        YyrTestServer.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.request("/health/user/nologin/preResetPasswordV2").contains("13800138000"));

        ((EditText) set.findViewById(R.id.et_code)).setText("1234");
        ((EditText) set.findViewById(R.id.et_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("abc124");
        set.findViewById(R.id.btn_confirm).performClick();
        assertEquals(set.getString(R.string.sxt_error_pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("/health/user/setPassword"));

        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        set.findViewById(R.id.btn_confirm).performClick();
        YyrTestServer.await(set::isFinishing);
        String request = server.request("/health/user/setPassword");
        assertTrue(request, request.contains("ranCode=1234") && request.contains("smsid=sms-7") && request.contains("password=abc123"));
        assertTrue(set.getSharedPreferences("login_phone", 0).getBoolean("hasPassword", false));
    }
}
