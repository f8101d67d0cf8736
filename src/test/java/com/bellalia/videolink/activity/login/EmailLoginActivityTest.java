/*
 * Checks EmailLoginActivity against a local YyrTestServer that gives set replies to the code,
 * login and organisation requests. An incomplete address keeps the get-code button disabled, and a
 * full one makes the app send the address for a code. Login sends the address, the typed code and
 * the smsId from the code reply, then MainActivity opens with the roomNum given on entry. The
 * token and user id from the login reply end up in DcUserDB. The server is new for each test and
 * stopped afterwards, and its replies are set before the activity is built.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login with e-mail, opened from the login screen's e-mail icon with the room number: a code is asked for
 * the typed address, the address and code log in, and the main screen opens with the room number.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emailAndCodeLogIn() {
        server.answer("/health/sms/common/nologin/sendEmailCode", "{\"smsId\":\"mail-1\"}");
        // The login reply gives a token, a numeric userId and the name, and the assertions at the
        // end trace these values.
        server.answer("/health/user/nologin/sxtLoginByEmailAddress", "{\"accessToken\":\"tok-5\",\"hasPassword\":false,"
                + "\"user\":{\"userId\":5,\"name\":\"王医生\",\"emailAddress\":\"wang@example.org\"}}");
        // Answered for user id 5, the id in the login reply above.
        server.answer("/base-org/user/query/userId/5", "{\"orgInfo\":[]}");
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class).putExtra("roomNum", "123456789");
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class, fromLogin).setup().get();
        EditText address = login.findViewById(com.chinamediportal.videolink.R.id.et_phont_number);
        address.setText("wang@example");
        // An address with no part after the domain name keeps the get-code button disabled.
        assertFalse(login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).isEnabled());
        address.setText("wang@example.org");
        login.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
        // The code request is sent asynchronously, so the wait comes before its body is checked.
        YyrTestServer.await(() -> server.request("/health/sms/common/nologin/sendEmailCode") != null);
        assertTrue(server.request("/health/sms/common/nologin/sendEmailCode").contains("wang@example.org"));

        ((EditText) login.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText("1234");
        // The login button enables once a code is typed, and the test waits for that before
        // tapping.
        YyrTestServer.await(() -> login.findViewById(R.id.tv_login).isEnabled());
        login.findViewById(R.id.tv_login).performClick();
        YyrTestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        String sent = server.request("/health/user/nologin/sxtLoginByEmailAddress");
        // The smsId returned with the code goes back with the login, next to the address and code.
        assertTrue(sent, sent.contains("wang@example.org") && sent.contains("1234") && sent.contains("mail-1"));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("123456789", main.getStringExtra("roomNum"));
        assertEquals("tok-5", DcUserDB.getToken());
        // The numeric userId 5 from the reply is stored and read back as the string "5".
        assertEquals("5", DcUserDB.getUserId());
    }
}
