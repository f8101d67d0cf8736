package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: binding an e-mail from the profile's e-mail row: the server sends a code to the address,
 * and the address with that code is bound to the user on the server and in the app, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {
    @Before
    public void setUp() {
        ShadowToast.reset();
    }

    @Test
    public void addressWithCodeIsBoundAndStored() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13900001120", "张医生");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText("zhang@example.org");
        bind.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        String codeSent = bind.getString(R.string.verification_code_sent_hint);
        YyrTestServer.await(() -> codeSent.equals(ShadowToast.getTextOfLatestToast()) && Users.codeOf(app, "zhang@example.org") != null);

        ((EditText) bind.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText(Users.codeOf(app, "zhang@example.org"));
        bind.findViewById(R.id.tv_bind).performClick();
        YyrTestServer.await(bind::isFinishing);
        assertEquals("zhang@example.org", me.getString("emailAddress"));
        assertEquals("zhang@example.org", DcUserDB.getUser(LoginResult.UserBean.class).getEmailAddress());
        assertEquals(bind.getString(R.string.bind_successfully), ShadowToast.getTextOfLatestToast());
    }
}
