package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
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
 * SMS-code login on the server stand-in, as the login chooser opens it for a caller that wants the result: the
 * code the server sent to the number logs its user in (a seed doctor as the doctor), a wrong one is refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LoginActivityTest {

    @Test
    public void registeredNumberLogsInWithTheSmsCode() throws Exception {
        AppServer app = SharedTestServer.app();
        // a doctor of the seed: registered, and signed in as the doctor (the main code login does the same)
        String doctor = "13900000011";
        // what the login chooser starts for a caller that wants the result
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.toMain, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText(doctor);
        login.findViewById(R.id.get_code_tx).performClick();
        YyrTestServer.await(() -> Users.codeOf(app, doctor) != null);
        String code = Users.codeOf(app, doctor);

        ((EditText) login.findViewById(R.id.password_edit)).setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_btn).performClick();
        YyrTestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password_edit)).setText(code);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.login_btn).performClick();
        YyrTestServer.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject zhang = app.data.byField("users", "telephone", doctor);
        assertEquals("张伟", zhang.getString("name"));
        assertEquals(zhang.getString("userId"), DcUserDB.getUserId());
        assertEquals(zhang.getString("accessToken"), DcUserDB.getToken());
        assertTrue(LoginServices.getService().checkLoginVail());
    }
}
