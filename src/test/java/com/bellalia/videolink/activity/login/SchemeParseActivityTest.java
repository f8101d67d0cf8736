package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.bellalia.cast.screen.CastScreenActivity;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Deep links: host ScanUrl carries a base64 app:// link in its path.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeParseActivityTest {

    @Before
    public void noUserYet() {
        // the suite shares static state: start each case with nobody logged in
        UserComment.clearUserInfo();
        // Reset with the user info, so a value left by an earlier test does not change the route
        // taken.
        MainActivity.init = false;
    }

    /**
     * Encodes with NO_WRAP so the base64 holds no line breaks that would split the URI path.
     */
    private static Intent link(String inner) {
        String path = Base64.encodeToString(inner.getBytes(), Base64.NO_WRAP);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("videolink://ScanUrl/" + path));
    }

    @Test
    public void meetingLinkGoesThroughTheSplashWhenLoggedOut() {
        SchemeParseActivity parse = Robolectric.buildActivity(SchemeParseActivity.class,
                link("app://joinMeetingWithNum?meetingNum=123456789")).setup().get();
        Intent next = shadowOf(parse).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The meetingNum query value travels on as the roomNum extra.
        assertEquals("123456789", next.getStringExtra("roomNum"));
    }

    @Test
    public void meetingLinkJoinsOverTheMainScreenWhenLoggedIn() {
        // Stores a logged-in user through SplashActivityTest's helper, so the link is handled as
        // for a logged-in user.
        SplashActivityTest.storeLoggedInUser("张医生");
        // Reset again after the user is stored, so this case starts with the flag false.
        MainActivity.init = false;
        SchemeParseActivity parse = Robolectric.buildActivity(SchemeParseActivity.class,
                link("app://joinMeetingWithNum?meetingNum=123456789")).setup().get();
        // the main screen is started first, the meeting on top of it (the newest start comes out first)
        Intent join = shadowOf(parse).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("123456789", join.getStringExtra("roomNum"));
        // The second intent taken is the main screen started beneath the join screen.
        assertEquals(MainActivity.class.getName(), shadowOf(parse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkCutShortGoesToTheSplash() {
        String path = Base64.encodeToString("app://joinMeetingWithNum?meetingNum=123456789".getBytes(), Base64.NO_WRAP);
        // the link lost its last characters on the way: its path is no whole base64 any more
        Intent cut = new Intent(Intent.ACTION_VIEW, Uri.parse("videolink://ScanUrl/" + path.substring(0, path.length() - 3)));
        SchemeParseActivity parse = Robolectric.buildActivity(SchemeParseActivity.class, cut).setup().get();
        // The undecodable path does not stop the activity; it falls back to the splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(parse).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void castLinkOpensTheCastScreenWithItsParameters() {
        SchemeParseActivity parse = Robolectric.buildActivity(SchemeParseActivity.class,
                link("app://CastScreen?code=4711&name=room")).setup().get();
        Intent cast = shadowOf(parse).getNextStartedActivity();
        assertEquals(CastScreenActivity.class.getName(), cast.getComponent().getClassName());
        // The code query value becomes the code extra.
        assertEquals("4711", cast.getStringExtra("code"));
        // The cast screen is built from the same intent to check that it reads the extra.
        CastScreenActivity screen = Robolectric.buildActivity(CastScreenActivity.class, cast).setup().get();
        String shown = ((TextView) screen.findViewById(com.bellalia.cast.screen.R.id.tv_cast_info)).getText().toString();
        // The shown text is the failure message, so a mismatch prints what was displayed.
        assertTrue(shown, shown.contains("code: 4711"));
    }
}
