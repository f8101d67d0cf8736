package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Before;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;

import server.AppServer;
import server.Users;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * On the server stand-in: setting the login password from the account settings: the server sends a code to the
 * stored number, differing passwords are refused, matching ones are sent with the code and kept by the server, and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetPwdActivityTest {
    @Before
    public void setUp() {
        ShadowToast.reset();
    }

    @Test
    public void codeAndMatchingPasswordsSetThePassword() throws Exception {
        AppServer app = SharedTestServer.app();
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        JSONObject me = TestUsers.login(app, "13900001130", "张医生");
        AccountSetPwdActivity set = Robolectric.buildActivity(AccountSetPwdActivity.class).setup().get();
        set.findViewById(R.id.tv_get_code).performClick();
        String sent = set.getString(R.string.verification_code_sent_hint);
        YyrTestServer.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) && Users.codeOf(app, "13900001130") != null);

        ((EditText) set.findViewById(R.id.et_code)).setText(Users.codeOf(app, "13900001130"));
        ((EditText) set.findViewById(R.id.et_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("abc124");
        set.findViewById(R.id.btn_confirm).performClick();
        assertEquals(set.getString(R.string.sxt_error_pwd_not_same), ShadowToast.getTextOfLatestToast());

        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("abc123");
        set.findViewById(R.id.btn_confirm).performClick();
        YyrTestServer.await(set::isFinishing);
        assertEquals("abc123", me.getString("password"));
        assertTrue(set.getSharedPreferences("login_phone", 0).getBoolean("hasPassword", false));
    }
}
