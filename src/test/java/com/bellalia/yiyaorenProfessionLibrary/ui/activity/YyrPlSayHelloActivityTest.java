/*
 * Tests the greeting screen, which sends a friend request to /health/user/friend/apply on a
 * YyrTestServer. Setup saves a signed-in user whose name fills the default greeting. The screen is
 * reached either through the SAYHELLO_ADDFRIEND route with a user id, or with a UserInfoResponse
 * extra under UserTag. Sending posts the friend id and the edited greeting as form fields and
 * shows a success toast.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** A friend request with a greeting, opened through the route the contact detail page uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSayHelloActivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        // Every apply call is answered with the body true.
        server = new YyrTestServer().answer("/health/user/friend/apply", "true");
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "me1";
        me.name = "王医生";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        // The saved name is what the default greeting is formatted with.
        me.save(123456L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void greetingIsSentAsAFriendRequestToTheUser() throws Exception {
        AppCompatActivity contactDetail = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The route only starts the screen, and the test then builds the activity from that intent
        // itself.
        YiyaorenProfessionLibraryapiPaths.SAYHELLO_ADDFRIEND.create().setUserId("u9").start(contactDetail);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(YyrPlSayHelloActivity.class.getName(), started.getComponent().getClassName());

        YyrPlSayHelloActivity screen = Robolectric.buildActivity(YyrPlSayHelloActivity.class, started).setup().get();
        EditText greeting = screen.findViewById(R.id.request_edit);
        // Before any edit, the field holds the request text formatted with the signed-in user's
        // name.
        assertEquals(screen.getString(R.string.yyr_pl_add_friend_request, "王医生"), greeting.getText().toString());
        greeting.setText("你好，我是王医生");

        screen.findViewById(R.id.top_left_txt).performClick();
        // The wait ends only when the request is recorded and the success toast is shown.
        YyrTestServer.await(() -> server.request("/health/user/friend/apply") != null
                && screen.getString(R.string.yyr_pl_authentication_request_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // The body is form-encoded, so it is URL-decoded as UTF-8 before the greeting can be
        // matched.
        String sent = URLDecoder.decode(server.request("/health/user/friend/apply"), "UTF-8");
        assertTrue(sent, sent.contains("friendId=u9"));
        assertTrue(sent, sent.contains("verifyMsg=你好，我是王医生"));
        assertEquals(screen.getString(R.string.yyr_pl_authentication_request_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserOfType1WithNoVerifyMessageGetsTheDefaultGreeting() {
        // as the same-trade detail page opens it with the user it loaded
        UserInfoResponse user = new UserInfoResponse();
        user.userId = "u9";
        // A user of type 1 with no verify message set.
        user.type = 1;
        YyrPlSayHelloActivity screen = Robolectric.buildActivity(YyrPlSayHelloActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrPlSayHelloActivity.class)
                        .putExtra(YyrPlSayHelloActivity.UserTag, user)).setup().get();
        EditText greeting = screen.findViewById(R.id.request_edit);
        // The same default text as on the route path, formatted with the name of the saved user
        // and not of the loaded one.
        assertEquals(screen.getString(R.string.yyr_pl_add_friend_request, "王医生"), greeting.getText().toString());
    }
}
