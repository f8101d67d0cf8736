package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/**
 * Forgot password, as the password-login screen opens it: phone number, the 4-digit SMS code,
 * then the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ResetPasswordFlowTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer()
                // resultCode 0 from the check means the number is registered
                .answerRaw("/health/user/sms/verify/telephone", "{\"resultCode\":0,\"resultMsg\":\"已注册\"}")
                .answer("/health/sms/common/sendSMSCode", "{\"smsId\":\"S1\"}")
                .answer("/health/sms/common/nologin/verify/verifyRandomCode", "{}")
                .answer("/health/user/nologin/setPasswordWithoutCode", "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registeredNumberGetsACodeAndSetsANewPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreResetPasswordActivity step1 = Robolectric.buildActivity(PreResetPasswordActivity.class,
                new Intent(app, PreResetPasswordActivity.class)).setup().get();
        ((EditText) step1.findViewById(R.id.phone_numer_edit)).setText("13800000001");
        step1.findViewById(R.id.sure_btn).performClick();

        final Intent[] next = new Intent[1];
        YyrTestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("code screen not opened", next[0]);
        assertEquals(ResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000001", next[0].getStringExtra("phone"));
        assertEquals("S1", next[0].getStringExtra("smsid"));
        assertTrue(URLDecoder.decode(server.request("/health/user/sms/verify/telephone"), "UTF-8").contains("telephone=13800000001"));

        ResetPasswordActivity step2 = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
        ((EditText) step2.findViewById(R.id.et1)).setText("1");
        ((EditText) step2.findViewById(R.id.et2)).setText("2");
        ((EditText) step2.findViewById(R.id.et3)).setText("3");
        ((EditText) step2.findViewById(R.id.et4)).setText("4");
        YyrTestServer.await(() -> (next[0] = shadowOf(step2).getNextStartedActivity()) != null);
        assertNotNull("password screen not opened", next[0]);
        assertEquals(ResetPasswordStep3Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1234", next[0].getStringExtra("code"));

        ResetPasswordStep3Activity step3 = Robolectric.buildActivity(ResetPasswordStep3Activity.class, next[0]).setup().get();
        ((EditText) step3.findViewById(R.id.password_edit)).setText("abc12345");
        step3.findViewById(R.id.sure_btn).performClick();
        YyrTestServer.await(step3::isFinishing);
        String sent = URLDecoder.decode(server.request("/health/user/nologin/setPasswordWithoutCode"), "UTF-8");
        assertTrue(sent, sent.contains("password=abc12345") && sent.contains("phone=13800000001"));
        assertEquals(step3.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
    }
}
