/*
 * Tests logout from settings. The test logs a user in on the shared app server so the screen's own
 * requests are answered, then taps logout. It checks that the tap only opens a confirm dialog and
 * that the user stays stored until its first button is pressed. After that press the token is
 * empty and the login screen is started.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: logging out asks first, then forgets the user and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        // a user the app's server knows (the screen's own requests reach it)
        com.bellalia.common.TestUsers.login(com.bellalia.common.SharedTestServer.app(), "13800000031", "张医生");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_logout).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // Checked while the dialog is still open, so it shows that the logout tap alone forgets
        // nothing.
        assertEquals("张医生", DcUserDB.getCommonUser().name);
        dialog.btn1.performClick();
        assertTrue(TextUtils.isEmpty(DcUserDB.getToken()));
        // The login screen is started through the application, not the settings activity, so the
        // application's shadow records it.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
