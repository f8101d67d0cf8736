package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding an e-mail from the profile's e-mail row: the address is checked, a code is sent to it, and the
 * address with code and smsId is bound to the user, stored, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addressWithCodeIsBoundAndStored() {
        server.answer("/health/user/sms/verify/emailAddress", "true");
        server.answer("/health/sms/common/nologin/sendEmailCode", "{\"smsId\":\"mail-9\"}");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("zhang@example.org");
        bind.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        String codeSent = bind.getString(R.string.verification_code_sent_hint);
        YyrTestServer.await(() -> codeSent.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.request("/health/user/sms/verify/emailAddress").contains("emailAddress=zhang%40example.org"));

        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText("5678");
        bind.findViewById(R.id.tv_bind).performClick();
        YyrTestServer.await(bind::isFinishing);
        String sent = server.request("/health/user/bindEmailToPhone");
        assertTrue(sent, sent.contains("smsId=mail-9") && sent.contains("verifyCode=5678") && sent.contains("userId=1001"));
        assertEquals("zhang@example.org", DcUserDB.getUser(LoginResult.UserBean.class).getEmailAddress());
        assertEquals(bind.getString(R.string.bind_successfully), ShadowToast.getTextOfLatestToast());
    }
}
