/*
 * Opens WelcomeActivity with the join-meeting flag against a YyrTestServer answering per path,
 * then taps the tourist entry and waits with YyrTestServer.await. On success, the guest token is
 * stored, the request carries cipherDeviceId, the user is marked temporary and the join-meeting
 * screen starts. The same screen's login entry then opens LoginActivity. An answer with no token
 * gives the failure toast, starts nothing and leaves the temporary flag false.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest entry that a meeting link opens for someone not logged in: "tourist" logs in as a guest of
 * this device and opens the meeting join screen; "login" opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A new server per test, stopped in tearDown.
     */
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // Cleared so the token check starts empty and tempUser starts false.
        UserComment.clearUserInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The extra marks this entry as coming from a meeting link.
     */
    private static WelcomeActivity open() {
        Intent fromLink = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra(WelcomeActivity.INTENT_ALERT_JOIN_MEETING, true);
        return Robolectric.buildActivity(WelcomeActivity.class, fromLink).setup().get();
    }

    @Test
    public void guestLoginStoresTheGuestAndOpensJoinMeeting() {
        server.answer("/auth2/v2/guest/login/auto", "{\"token\":\"guest-tok\",\"userId\":\"g-5\"}");
        WelcomeActivity welcome = open();
        welcome.findViewById(R.id.tv_tourist).performClick();
        // Guest login finishes asynchronously, so the test waits until the stored token matches
        // the answer.
        YyrTestServer.await(() -> "guest-tok".equals(DcUserDB.getToken()));
        String asked = server.request("/auth2/v2/guest/login/auto");
        assertNotNull(asked);
        // The request text doubles as the failure message.
        assertTrue(asked, asked.contains("cipherDeviceId="));
        assertTrue(DcUserDB.getUser().commonUser.tempUser);
        Intent join = shadowOf(welcome).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());

        // The login entry still works on the same screen after the guest login.
        welcome.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerWithoutTokenIsAFailure() {
        // The answer has a userId but no token, which counts as a failed login.
        server.answer("/auth2/v2/guest/login/auto", "{\"userId\":\"g-5\"}");
        WelcomeActivity welcome = open();
        welcome.findViewById(R.id.tv_tourist).performClick();
        String failed = welcome.getString(R.string.guest_login_failed);
        YyrTestServer.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // No activity was started after the failure.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(DcUserDB.getUser().commonUser.tempUser);
    }
}
