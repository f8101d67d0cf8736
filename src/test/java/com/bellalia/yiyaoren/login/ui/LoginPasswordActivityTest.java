package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
 * Password login, as the login chooser opens it (last login type "pass") for a caller that wants the
 * result: the button waits for a phone number, a 6-18 character password and the ticked agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LoginPasswordActivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        DcUserDB.getUserHandle().edit(0L).delete().commit();
        long now = System.currentTimeMillis();
        server = new YyrTestServer()
                .answer("/health/user/login", "{\"access_token\":\"tok7\",\"expires_in\":3600,"
                        + "\"login\":{\"loginTime\":" + now + "},\"user\":{\"userId\":\"u7\",\"name\":\"李药师\",\"telephone\":\"13900000007\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneAndPasswordLogInAndHandTheResultBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPasswordActivity.class)
                .putExtra(LoginActivity.toMain, false);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText("13900000007");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc12");
        assertFalse("5 characters is no password", login.findViewById(R.id.login_btn).isEnabled());
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.agreement_cb).performClick();
        assertFalse("agreement not ticked", login.findViewById(R.id.login_btn).isEnabled());
        login.findViewById(R.id.agreement_cb).performClick();
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());

        login.findViewById(R.id.login_btn).performClick();
        YyrTestServer.await(login::isFinishing);

        String sent = URLDecoder.decode(server.request("/health/user/login"), "UTF-8");
        assertTrue(sent, sent.contains("telephone=13900000007") && sent.contains("password=abc123"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u7", DcUserDB.getUserId());
        assertEquals(LoginServices.LOGIN_TYPE_PASS, LoginServices.getService().getLoginType(login));
    }
}
