/*
 * Walks the three forgot-password screens against the shared test server: the number screen, the
 * code screen and the new-password screen. Each screen is built from the intent the previous one
 * started. The first test signs up a user, reads the SMS code the server holds for the number and
 * checks that the new password lands on the user's server row. The second test checks that an
 * unknown number is refused, that no next screen starts and that no code is stored.
 */
package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * Forgot password, as the password-login screen opens it: phone number, the 4-digit SMS code,
 * then the new password; a number with no user is refused with the server's word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ResetPasswordFlowTest {

    @Test
    public void registeredNumberGetsACodeAndSetsANewPassword() throws Exception {
        AppServer server = SharedTestServer.app();
        // The returned row is read again at the end. The final password check relies on this row
        // showing the server's later change.
        JSONObject wang = Users.signUp(server, "13800000001", "王医生");
        Application app = RuntimeEnvironment.getApplication();
        PreResetPasswordActivity step1 = Robolectric.buildActivity(PreResetPasswordActivity.class,
                new Intent(app, PreResetPasswordActivity.class)).setup().get();
        ((EditText) step1.findViewById(R.id.phone_numer_edit)).setText("13800000001");
        step1.findViewById(R.id.sure_btn).performClick();

        // The lambda cannot assign a local variable, so this one-element array holds the intent.
        // getNextStartedActivity consumes the intent, so the await condition fetches and stores it
        // in the same step.
        final Intent[] next = new Intent[1];
        YyrTestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("code screen not opened", next[0]);
        assertEquals(ResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000001", next[0].getStringExtra("phone"));
        // The code is taken from the server's data for this number and is what the SMS would
        // carry. For a number that was never sent a code the lookup is null, as the second test
        // checks.
        String code = Users.codeOf(server, "13800000001");

        ResetPasswordActivity step2 = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        // Each box gets one character of the code; for example, "4821" puts "4", "8", "2" and "1"
        // into et1 to et4. No button is clicked, so the screen must move on by itself once all
        // four boxes are filled.
        for (int i = 0; i < 4; i++) ((EditText) step2.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        YyrTestServer.await(() -> (next[0] = shadowOf(step2).getNextStartedActivity()) != null);
        assertNotNull("password screen not opened", next[0]);
        assertEquals(ResetPasswordStep3Activity.class.getName(), next[0].getComponent().getClassName());

        ResetPasswordStep3Activity step3 = Robolectric.buildActivity(ResetPasswordStep3Activity.class, next[0]).setup().get();
        ((EditText) step3.findViewById(R.id.password_edit)).setText("abc12345");
        step3.findViewById(R.id.sure_btn).performClick();
        YyrTestServer.await(step3::isFinishing);
        // The success toast is compared with the app's own string resource, so the check does not
        // depend on the wording.
        assertEquals(step3.getString(R.string.set_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345", wang.getString("password"));
    }

    @Test
    public void aNumberWithNoUserIsRefusedAndGetsNoCode() throws Exception {
        AppServer server = SharedTestServer.app();
        Application app = RuntimeEnvironment.getApplication();
        PreResetPasswordActivity step1 = Robolectric.buildActivity(PreResetPasswordActivity.class,
                new Intent(app, PreResetPasswordActivity.class)).setup().get();
        ((EditText) step1.findViewById(R.id.phone_numer_edit)).setText("13800000009");
        step1.findViewById(R.id.sure_btn).performClick();
        // The refusal arrives asynchronously, so the test waits until the latest toast shows the
        // server's text before asserting it.
        YyrTestServer.await(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());
        // A null next intent means step 1 started no code screen for the unknown number.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Users.codeOf(server, "13800000009"));
    }
}
