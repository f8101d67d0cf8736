/*
 * Drives the password login screen against the shared test server's data. A user is signed up with
 * a known password, and the screen is opened from an intent the test builds. The test checks when
 * the login button is enabled and how the agreement checkbox is drawn, then makes one rejected
 * login and one accepted login. The accepted login is checked through the server's user row, the
 * activity's result code, and the user id, token and login type held locally.
 */
package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
 * Password login on the server stand-in, as the login chooser opens it (last login type "pass") for a caller that
 * wants the result: the button waits for a phone number, a 6-18 character password and the ticked agreement; a wrong
 * password gets the server's message, the right one stores the user with the token the server issued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LoginPasswordActivityTest {

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void phoneAndPasswordLogInAndHandTheResultBack() throws Exception {
        AppServer app = SharedTestServer.app();
        // signUp returns the user's server row, and putting "password" on it sets the password the
        // server will accept. Only "abc123" logs in, so "abc124" below is the wrong-password case
        // even though it is long enough.
        Users.signUp(app, "13900000007", "李药师").put("password", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPasswordActivity.class)
                .putExtra(LoginActivity.toMain, false);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText("13900000007");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc12");
        // Five characters is one short of the six-character minimum. Six characters is enough to
        // enable the button, which also shows the agreement starts ticked.
        assertFalse("5 characters is no password", login.findViewById(R.id.login_btn).isEnabled());
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc124");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        // laid out, its controls show their words (the switch to code login, WeChat, the password's 显示) and the
        // agreement's tick a look per state
        android.view.View decor = login.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 1080x1920 so the views have real
        // sizes. Views that were never laid out have zero width and height, so showsWords and
        // drawn would have nothing to inspect.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int id : new int[]{R.id.change_password_login, R.id.wechat_login, R.id.login_pw_can_see, R.id.agreement_cb}) {
            assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(login.findViewById(id)));
        }
        // This bitmap captures the ticked look. It is compared with the look after the click so
        // the test can prove the two states are drawn differently.
        android.graphics.Bitmap ticked = com.bellalia.wwhappy.ui.CreatHappyActivityTest.drawn(login.findViewById(R.id.agreement_cb));
        login.findViewById(R.id.agreement_cb).performClick();
        // Unticking the agreement disables the button even though the phone number and password
        // are still valid.
        assertFalse("agreement not ticked", login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(ticked.sameAs(com.bellalia.wwhappy.ui.CreatHappyActivityTest.drawn(login.findViewById(R.id.agreement_cb))));
        // The second click ticks the agreement again, so the following login click is accepted by
        // the form.
        login.findViewById(R.id.agreement_cb).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // The login is asynchronous, so await polls until the latest toast carries the server's
        // rejection text. The activity must still be open after a failed login.
        YyrTestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        // On success the screen finishes, so the test waits for isFinishing before reading any
        // stored state.
        YyrTestServer.await(login::isFinishing);

        // The row is looked up by phone number so its userId and accessToken can be compared with
        // what DcUserDB stored locally.
        JSONObject li = app.data.byField("users", "telephone", "13900000007");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(li.getString("userId"), DcUserDB.getUserId());
        assertEquals(li.getString("accessToken"), DcUserDB.getToken());
        assertTrue("the login is in force", LoginServices.getService().checkLoginVail());
        assertEquals(LoginServices.LOGIN_TYPE_PASS, LoginServices.getService().getLoginType(login));
    }
}
