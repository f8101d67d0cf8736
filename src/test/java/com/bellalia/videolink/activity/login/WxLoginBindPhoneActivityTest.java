/*
 * Starts WxLoginBindPhoneActivity with the open id, the login code (under the key classId) and a
 * room number as extras. It then enters a phone, requests a code, enters the code and taps bind,
 * against a YyrTestServer with per-path answers. The code must be sent before bind. The checks
 * cover the number in the send-code request, the verifyCode request, the telephone, openid and
 * code fields of the login request, the main screen started with roomNum, and the stored token.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a phone after a WeChat login (opened from the login screen with the WeChat code and openid):
 * a code is sent to the number, the code is checked, the WeChat account is logged in with the number and
 * the main screen opens with the room number.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginBindPhoneActivityTest {
    /**
     * A new server per test, stopped in tearDown.
     */
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        // Clears earlier toasts, so the await on the code-sent hint cannot pass on a stale toast.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberAndCodeBindTheWeChatAccount() {
        server.answer("/health/sms/common/sendSMSCode", "{\"smsId\":\"sms-3\"}");
        server.answer("/health/user/nologin/v2/loginByWeChat", "{\"accessToken\":\"tok-8\",\"hasPassword\":false,"
                + "\"user\":{\"userId\":8,\"name\":\"赵医生\",\"telephone\":\"13900139000\"}}");
        // User id 8 in this path matches the userId in the login answer above; its organisation
        // list is empty.
        server.answer("/base-org/user/query/userId/8", "{\"orgInfo\":[]}");
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), WxLoginBindPhoneActivity.class)
                .putExtra("wxOpenId", "open-1").putExtra("classId", "wx-code-1").putExtra("roomNum", "123456789");
        WxLoginBindPhoneActivity bind = Robolectric.buildActivity(WxLoginBindPhoneActivity.class, fromLogin).setup().get();
        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("13900139000");
        bind.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        String codeSent = bind.getString(R.string.verification_code_sent_hint);
        YyrTestServer.await(() -> codeSent.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.request("/health/sms/common/sendSMSCode").contains("13900139000"));

        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText("1234");
        bind.findViewById(R.id.tv_bind).performClick();
        // Bind runs verify, login and the user query asynchronously. Peeking does not consume the
        // intent, so it is still there at 393.
        YyrTestServer.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertNotNull(server.request("/health/user/verifyCode"));
        String login = server.request("/health/user/nologin/v2/loginByWeChat");
        // The login request is form-encoded, so each field is matched as key=value.
        assertTrue(login, login.contains("telephone=13900139000") && login.contains("openid=open-1") && login.contains("code=wx-code-1"));
        Intent main = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("123456789", main.getStringExtra("roomNum"));
        assertEquals("tok-8", DcUserDB.getToken());
    }
}
