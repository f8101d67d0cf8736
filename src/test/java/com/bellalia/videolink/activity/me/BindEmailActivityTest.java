/*
 * Drives the e-mail binding screen end to end against the shared app server. A user is logged in,
 * the screen is built and its layout checked, a code is asked for, and the code the server
 * recorded is typed back and submitted. The result is then read in three places: the server's user
 * record, the user row cached in the app's database, and the latest toast. The code can only be
 * read after the first wait, because the send completes on its own time.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: binding an e-mail from the profile's e-mail row: the server sends a code to the address,
 * and the address with that code is bound to the user on the server and in the app, and the screen closes. The screen
 * asks for the e-mail and reads as the bind-phone screen does: address, code, 获取验证码, then 绑定.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {
    @Before
    public void setUp() {
        // Clears toasts shown by earlier tests, so the latest-toast checks below see only toasts
        // from this screen.
        ShadowToast.reset();
    }

    /**
     * Native graphics and a fixed 360x640dp xxhdpi screen give the views real bounds, which the
     * top-to-bottom order check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addressWithCodeIsBoundAndStored() throws Exception {
        AppServer app = SharedTestServer.app();
        // The address check near the end reads the bound address back from this same object, so it
        // reflects the server's record after the bind.
        JSONObject me = TestUsers.login(app, "13900001120", "张医生");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        // The address field uses the phone layout's id, so its hint is what shows that the screen
        // asks for an e-mail.
        assertEquals(bind.getString(R.string.please_input_the_email_address),
                ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).getHint().toString());
        // Writes a picture of the screen to target/bind-email.png for looking at beside the
        // assertions.
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(bind, "target/bind-email.png");
        // Holds the bottom edge of the previous control, starting at 0 for the first one.
        int above = 0;
        for (int id : new int[]{com.chinamediportal.videolink.R.id.et_phont_number, com.chinamediportal.videolink.R.id.et_code,
                com.chinamediportal.videolink.R.id.tv_get_code, R.id.tv_bind}) {
            Rect seen = new Rect();
            // getGlobalVisibleRect returns false for a view that is not visible, so this also
            // proves each control shows; the message names the view by its resource entry name.
            assertTrue(bind.getResources().getResourceEntryName(id) + " below the one before",
                    bind.findViewById(id).getGlobalVisibleRect(seen) && seen.top >= above);
            // For example, if the address field ends at 300px, the code field's top must be 300 or
            // more; touching edges are allowed.
            above = seen.bottom;
        }
        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("zhang@example.org");
        bind.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        String codeSent = bind.getString(R.string.verification_code_sent_hint);
        // Waits for both the code-sent toast and a code stored for the address; reading the code
        // before this could give null.
        YyrTestServer.await(() -> codeSent.equals(ShadowToast.getTextOfLatestToast()) && Users.codeOf(app, "zhang@example.org") != null);

        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText(Users.codeOf(app, "zhang@example.org"));
        // The screen finishing is the signal that the bind request completed.
        bind.findViewById(R.id.tv_bind).performClick();
        YyrTestServer.await(bind::isFinishing);
        assertEquals("zhang@example.org", me.getString("emailAddress"));
        // The app's cached user row must change too, not only the server's record.
        assertEquals("zhang@example.org", DcUserDB.getUser(LoginResult.UserBean.class).getEmailAddress());
        // Checked after the screen finished, so the success toast has replaced the code-sent one.
        assertEquals(bind.getString(R.string.bind_successfully), ShadowToast.getTextOfLatestToast());
    }
}
