/*
 * Checks the LoginServices singleton in two ways: checkLoginVail against login records saved
 * through YiYaoRenUser, and startLoginActivity's chooser dialog, whose code-login entry opens the
 * screen for the saved login type. Each saveUser call overwrites the stored user, so the checks in
 * the first test run in order against the record saved just before each one.
 */
package com.bellalia.yiyaoren.login.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.ui.LoginActivity;
import com.bellalia.yiyaoren.login.ui.LoginPasswordActivity;
import com.bellalia.yiyaorencommon.YiYaoRenUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The login service other modules call: the login chooser, and whether the stored login still holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class LoginServicesTest {

    /**
     * Saves user u1. With a null token no login record is attached at all. loginTime is in
     * milliseconds and expiresInSeconds in seconds, so 3600 is a lifetime of 3,600,000 ms.
     */
    private static void saveUser(String token, long loginTime, int expiresInSeconds) {
        YiYaoRenUser user = new YiYaoRenUser();
        user.userId = "u1";
        if (token != null) {
            user.loginInfo = new YiYaoRenUser.Login();
            user.loginInfo.access_token = token;
            user.loginInfo.expires_in = expiresInSeconds;
            user.loginInfo.login = new YiYaoRenUser.Login.Info();
            user.loginInfo.login.loginTime = loginTime;
        }
        user.save(123456L);
    }

    @Test
    public void loginHoldsOnlyWithATokenInsideItsLifetime() {
        long now = System.currentTimeMillis();
        // Logged in 60,000 ms ago, well inside the 3,600,000 ms lifetime.
        saveUser("t1", now - 60_000L, 3600);
        assertTrue(LoginServices.getService().checkLoginVail());

        // logged in two hours ago with a one-hour lifetime: expired
        saveUser("t1", now - 2 * 3600_000L, 3600);
        assertFalse(LoginServices.getService().checkLoginVail());

        // no login record at all: not logged in
        saveUser(null, 0, 0);
        assertFalse(LoginServices.getService().checkLoginVail());

        // a login record without a token is not a login
        saveUser("", now, 3600);
        assertFalse(LoginServices.getService().checkLoginVail());
    }

    @Test
    public void loginChooserOpensTheScreenOfTheLastLoginTypeForAResult() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With an empty login type, the chooser's code-login entry opens LoginActivity; 7 is the
        // request code it passes through.
        LoginServices.getService().setLoginType(caller, "");
        LoginServices.getService().startLoginActivity(caller, 7);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView codeLogin = dialog.findViewById(R.id.login_dialog_code_login);
        codeLogin.performClick();
        assertFalse(dialog.isShowing());

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default of true makes this check fail unless the extra is present and set to false.
        assertFalse(started.intent.getBooleanExtra(LoginActivity.toMain, true));

        // after a password login the chooser goes to the password screen
        LoginServices.getService().setLoginType(caller, LoginServices.LOGIN_TYPE_PASS);
        // After LOGIN_TYPE_PASS the same code-login entry opens LoginPasswordActivity; the
        // one-argument call passes no request code.
        LoginServices.getService().startLoginActivity(caller);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_code_login).performClick();
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
