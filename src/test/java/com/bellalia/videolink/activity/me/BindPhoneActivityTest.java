package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Changing the phone number (a Kotlin screen with synthetic views), opened from the phone details: the
 * number is checked, a code is asked for it, and number, code and sms id are sent; the stored user
 * gets the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final int ID_PHONE = com.chinamediportal.videolink.R.id.et_phont_number;
    private static final int ID_CODE = com.chinamediportal.videolink.R.id.et_code;
    private static final int ID_GET_CODE = com.chinamediportal.videolink.R.id.tv_get_code;
    private static final int ID_BIND = com.chinamediportal.videolink.R.id.tv_bind;
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newNumberIsVerifiedAndStored() {
        server.answer("/health/user/sms/verify/telephone", "true");
        server.answer("/health/sms/common/sendSMSCode", "{\"smsId\":\"sms-77\"}");
        server.answer("/health/user/updateTelePhone", "{}");
        Intent fromDetails = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("isUpdate", true);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, fromDetails).setup().get();
        EditText phone = bind.findViewById(ID_PHONE);
        EditText code = bind.findViewById(ID_CODE);
        assertFalse(bind.findViewById(ID_GET_CODE).isEnabled());
        phone.setText("13900001111");
        assertTrue(bind.findViewById(ID_GET_CODE).isEnabled());

        bind.findViewById(ID_GET_CODE).performClick();
        YyrTestServer.await(() -> "sms-77".equals(bind.getSmsId()));
        assertTrue(server.request("/health/user/sms/verify/telephone").contains("telephone=13900001111"));
        assertTrue(server.request("/health/sms/common/sendSMSCode").contains("\"phone\":\"13900001111\""));

        code.setText("123");
        assertFalse(bind.findViewById(ID_BIND).isEnabled());
        code.setText("1234");
        assertTrue(bind.findViewById(ID_BIND).isEnabled());
        bind.findViewById(ID_BIND).performClick();
        YyrTestServer.await(bind::isFinishing);
        String sent = server.request("/health/user/updateTelePhone");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("telephone=13900001111") && sent.contains("smsId=sms-77") && sent.contains("verifyCode=1234"));
        assertEquals("13900001111", DcUserDB.getUser(com.bellalia.videolink.entity.LoginResult.UserBean.class).getTelephone());
    }
}
