/*
 * Reaches registration step 1 by clicking the register link on a freshly built password login
 * screen. The form is then filled against a YyrTestServer that answers three paths with fixed
 * bodies. The test checks which requests the screen sends (number check, SMS send, code
 * verification) and that confirming needs a four-digit code. It also checks that the step-2 intent
 * carries the phone number, the password and a code sign.
 */
package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.net.URLDecoder;

/**
 * Registering, step 1 (reached from the password login's "register" link): a free number gets an SMS
 * code; number, code and password are checked by the server and carried to step 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class RegisterActivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        // Each answer pairs a path with the body returned for it. sendSMSCode replies with smsId
        // S5, which the later verification request must send back, and the other two paths reply
        // with a "null" body.
        server = new YyrTestServer()
                .answer("/health/user/sms/verify/telephone", "null")
                .answer("/health/sms/common/sendSMSCode", "{\"smsId\":\"S5\"}")
                .answer("/health/sms/common/nologin/verify/verifyRandomCode", "null");
    }

    @After
    public void tearDown() {
        // Stops the server that setUp created, so each test gets its own server.
        server.stop();
    }

    @Test
    public void aFreeNumberWithItsSmsCodeGoesOnToStep2() throws Exception {
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        login.findViewById(R.id.register_account_btn).performClick();
        // getNextStartedActivity consumes the intent the login screen started. Building
        // RegisterActivity from that same intent gives it exactly the extras the login screen
        // sent.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        ((EditText) register.findViewById(R.id.phone_numer_edit)).setText("13700000005");
        register.findViewById(R.id.send_again_btn).performClick();
        // the resend button counts down once the code is sent
        YyrTestServer.await(() -> !register.findViewById(R.id.send_again_btn).isEnabled());
        // The number check request was sent, and the send request carries the typed phone number.
        assertNotNull(server.request("/health/user/sms/verify/telephone"));
        assertTrue(server.request("/health/sms/common/sendSMSCode").contains("13700000005"));

        ((EditText) register.findViewById(R.id.auth_code_edit)).setText("123");
        ((EditText) register.findViewById(R.id.password_edit)).setText("abc123");
        // The password is valid here, so only the three-digit code keeps the button disabled. Four
        // digits enables it.
        assertFalse("a 3-digit code", register.findViewById(R.id.sure_btn).isEnabled());
        ((EditText) register.findViewById(R.id.auth_code_edit)).setText("1234");
        assertTrue(register.findViewById(R.id.sure_btn).isEnabled());
        register.findViewById(R.id.sure_btn).performClick();
        // peekNextStartedActivity looks without consuming, so the later getNextStartedActivity
        // still returns the same intent.
        YyrTestServer.await(() -> shadowOf(register).peekNextStartedActivity() != null);

        // The recorded body is URL-encoded form data. Decoding it first lets the plain contains
        // checks match "smsId=S5" and "verifyCode=1234".
        String verify = URLDecoder.decode(server.request("/health/sms/common/nologin/verify/verifyRandomCode"), "UTF-8");
        assertTrue(verify, verify.contains("smsId=S5") && verify.contains("verifyCode=1234"));
        Intent step2 = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("13700000005", step2.getStringExtra("phoneNumber"));
        assertEquals("abc123", step2.getStringExtra("password"));
        // Only the presence of codeSign is checked, since its value comes from the screen and not
        // from the test.
        assertNotNull(step2.getStringExtra("codeSign"));
    }
}
