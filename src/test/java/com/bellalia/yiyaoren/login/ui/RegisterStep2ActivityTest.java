/*
 * Saves a local YiYaoRenUser with an id, a placeholder name and a token, then registers the test
 * itself on the default EventBus to collect LoginInEvent posts. It then opens step 2 with an smsId
 * and toMain set to false. The test checks that a one-character or spaced nickname never reaches
 * updateUserInfo. It also checks that a valid nickname is sent, written to the local user and
 * followed by exactly one login event.
 */
package com.bellalia.yiyaoren.login.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.model.event.LoginInEvent;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorencommon.YiYaoRenUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registering, step 2, as the SMS login opens it for a new number: the nickname (2-16 letters, digits
 * or Chinese) is sent to the server, kept in the local user and announced as a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class RegisterStep2ActivityTest {

    private YyrTestServer server;
    /**
     * Collects every LoginInEvent posted while this instance is registered. JUnit creates a new
     * instance for each test, so the list starts empty each time.
     */
    public final List<LoginInEvent> logins = new ArrayList<>();

    @Subscribe
    public void on(LoginInEvent e) {
        logins.add(e);
    }

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer().answer("/health/user/updateUserInfo", "null");
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "u5";
        me.name = "未命名";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        // The local user starts with the placeholder name, so finding the new name on it later
        // proves step 2 overwrote it.
        me.save(123456L);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void nicknameIsSavedOnTheServerAndLocally() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterStep2Activity.class)
                .putExtra("smsId", "S1").putExtra(LoginActivity.toMain, false);
        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class, intent).setup().get();

        EditText name = step2.findViewById(R.id.et_name_edit);
        name.setText("王");
        // A single character is below the two-character minimum, so the button stays disabled.
        assertFalse(step2.findViewById(R.id.sure_btn).isEnabled());
        name.setText("王 医生");
        step2.findViewById(R.id.sure_btn).performClick();
        // The space is rejected on click before any network call, so nothing is recorded for the
        // path and the request lookup returns null.
        assertNull("a space is no nickname", server.request("/health/user/updateUserInfo"));

        name.setText("王医生");
        step2.findViewById(R.id.sure_btn).performClick();
        // The screen finishes once the update has gone through, so waiting for isFinishing orders
        // the checks after the server call.
        YyrTestServer.await(step2::isFinishing);

        String sent = URLDecoder.decode(server.request("/health/user/updateUserInfo"), "UTF-8");
        assertTrue(sent, sent.contains("name=王医生"));
        assertEquals("王医生", DcUserDB.getUser(YiYaoRenUser.class).name);
        // Exactly one event is expected, so the screen must post the login announcement once and
        // not repeat it.
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).isLogin);
    }
}
