package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.imsdk.net.PollingURLs;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * Deleting the account, opened from the account settings: a user who manages a company is told so and
 * goes no further; anyone else goes on to the code step.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // as initSDK's ImSdk.changeIp does with the setting's address
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the deleted account's last requests are refused (1030101): the app's logout gap (SystemClock, which
        // every test starts anew) must not swallow the next test's logout
        java.lang.reflect.Field last = NetCheckIntercept.class.getDeclaredField("lastLogout");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void aCompanyManagerCannotDelete() {
        server.answer("/sxt-facade/company/manager/check", "[{\"id\":\"c-1\",\"name\":\"仁心医院\",\"leaderUserId\":77}]");
        AccountDeleteActivity delete = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        delete.findViewById(R.id.btn_delete).performClick();
        String expected = delete.getString(R.string.sxt_del_unable_manager, "仁心医院");
        YyrTestServer.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(delete).getNextStartedActivity());
    }

    @Test
    public void withoutCompanyTheCodeStepOpens() {
        server.answer("/sxt-facade/company/manager/check", "[]");
        AccountDeleteActivity delete = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        delete.findViewById(R.id.btn_delete).performClick();
        YyrTestServer.await(() -> shadowOf(delete).peekNextStartedActivity() != null);
        assertNotNull(server.request("/sxt-facade/company/manager/check"));
        assertEquals(AccountDeleteSmsCodeActivity.class.getName(),
                shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On the server stand-in: a user who manages no company gets a code, a wrong one is refused, the right one
     * deletes the account on the server and logs the app out.
     */
    @Test
    public void accountIsDeletedWithTheCodeSent() throws Exception {
        AppServer app = SharedTestServer.app();
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        JSONObject me = TestUsers.login(app, "13800000111", "张医生");
        AccountDeleteActivity delete = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        delete.findViewById(R.id.btn_delete).performClick();
        YyrTestServer.await(() -> shadowOf(delete).peekNextStartedActivity() != null);
        AccountDeleteSmsCodeActivity code = Robolectric.buildActivity(AccountDeleteSmsCodeActivity.class,
                shadowOf(delete).getNextStartedActivity()).setup().get();
        // the timer shows once the code is sent, not before
        assertEquals(View.GONE, code.findViewById(R.id.tv_timer).getVisibility());
        code.findViewById(R.id.tv_get_code).performClick();
        YyrTestServer.await(() -> code.findViewById(R.id.tv_timer).getVisibility() == View.VISIBLE);
        String sent = Users.codeOf(app, me.getString("telephone"));

        ShadowToast.reset();
        EditText typed = code.findViewById(R.id.et_code);
        typed.setText("0000".equals(sent) ? "1111" : "0000");
        code.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        YyrTestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(Users.byId(app, me.get("userId")));

        typed.setText(sent);
        code.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
        YyrTestServer.await(() -> Users.byId(app, me.get("userId")) == null);
        assertNull(Users.byId(app, me.get("userId")));
    }
}
