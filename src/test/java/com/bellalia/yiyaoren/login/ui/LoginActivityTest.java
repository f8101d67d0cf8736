package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/**
 * SMS-code login, as the login chooser opens it for a caller that wants the result: the code is
 * sent, and a registered number logs in and hands RESULT_OK back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LoginActivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        long now = System.currentTimeMillis();
        server = new YyrTestServer()
                .answer("/health/sms/common/sendSMSCode", "{\"smsId\":\"S1\"}")
                .answerRaw("/health/user/sms/verify/telephone", "{\"resultCode\":0,\"resultMsg\":\"已注册\"}")
                .answer("/health/user/loginByCaptcha", "{\"access_token\":\"tok9\",\"expires_in\":3600,"
                        + "\"login\":{\"loginTime\":" + now + "},\"user\":{\"userId\":\"u9\",\"name\":\"王医生\",\"telephone\":\"13800000001\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredNumberLogsInWithTheSmsCode() throws Exception {
        // what the login chooser starts for a caller that wants the result
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.toMain, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText("13800000001");
        login.findViewById(R.id.get_code_tx).performClick();
        YyrTestServer.await(() -> server.request("/health/sms/common/sendSMSCode") != null);

        ((EditText) login.findViewById(R.id.password_edit)).setText("1234");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.login_btn).performClick();
        YyrTestServer.await(login::isFinishing);

        String sent = URLDecoder.decode(server.request("/health/user/loginByCaptcha"), "UTF-8");
        assertTrue(sent, sent.contains("telephone=13800000001") && sent.contains("verifyCode=1234") && sent.contains("smsId=S1"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u9", DcUserDB.getUserId());
        assertTrue(LoginServices.getService().checkLoginVail());
    }
}
