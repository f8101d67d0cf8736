package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * On the server stand-in: changing the phone number (a Kotlin screen with synthetic views), opened from the phone
 * details: the number is checked, the server sends a code to it; a wrong code is refused, the right one moves the
 * user to the new number on the server and in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    private static final int ID_PHONE = com.chinamediportal.videolink.R.id.et_phont_number;
    private static final int ID_CODE = com.chinamediportal.videolink.R.id.et_code;
    private static final int ID_GET_CODE = com.chinamediportal.videolink.R.id.tv_get_code;
    private static final int ID_BIND = com.chinamediportal.videolink.R.id.tv_bind;

    @Test
    public void newNumberIsVerifiedAndStored() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13900001110", "张医生");
        Intent fromDetails = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("isUpdate", true);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, fromDetails).setup().get();
        EditText phone = bind.findViewById(ID_PHONE);
        EditText code = bind.findViewById(ID_CODE);
        // the number's 清除 shows only once a number is typed, as the code shows it
        View clear = bind.findViewById(com.chinamediportal.videolink.R.id.iv_claer_number);
        assertFalse(bind.findViewById(ID_GET_CODE).isEnabled() || clear.isShown());
        phone.setText("13900001111");
        assertTrue(bind.findViewById(ID_GET_CODE).isEnabled() && clear.isShown());

        bind.findViewById(ID_GET_CODE).performClick();
        YyrTestServer.await(() -> bind.getSmsId() != null && Users.codeOf(app, "13900001111") != null);
        String sent = Users.codeOf(app, "13900001111");

        code.setText("123");
        assertFalse(bind.findViewById(ID_BIND).isEnabled());
        code.setText(String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        ShadowToast.reset();
        bind.findViewById(ID_BIND).performClick();
        YyrTestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(bind.isFinishing());
        assertEquals("13900001110", me.getString("telephone"));

        code.setText(sent);
        bind.findViewById(ID_BIND).performClick();
        YyrTestServer.await(bind::isFinishing);
        assertEquals("13900001111", me.getString("telephone"));
        assertEquals("13900001111", DcUserDB.getUser(com.bellalia.videolink.entity.LoginResult.UserBean.class).getTelephone());
    }
}
