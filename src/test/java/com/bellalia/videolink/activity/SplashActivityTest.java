/*
 * Drives SplashActivity under Robolectric from a home-screen launch intent and checks where it
 * sends the user. On a first run it shows agreement text with clickable links. Agreeing stores a
 * flag in the "service_agreement" preferences, opens login and finishes the splash; disagreeing
 * finishes it with nothing started or stored. With the flag already set, a stored user is routed
 * to main (the roomNum extra carried along) or, for one name, to profile completion. The helpers
 * build the launch intent, read the flag and store a user.
 */
package com.bellalia.videolink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.LoginActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.UserComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the splash is the privacy agreement on the first run and then sends the user on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before each case, so the route a case sees does not depend on a user stored by an
     * earlier one.
     */
    @Before
    public void noUserYet() {
        // the suite shares static state: start each case with nobody logged in
        UserComment.clearUserInfo();
        MainActivity.init = false;
    }

    /**
     * Same action and category as a launcher start; callers can add extras such as roomNum before
     * building the activity.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /**
     * The false default means that with nothing stored, as on a fresh install, the agreement reads
     * as not accepted.
     */
    static boolean agreementStored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("service_agreement", Context.MODE_PRIVATE)
                .getBoolean("service_agreement", false);
    }

    /** A user who logged in earlier, as the login screen stores it. */
    public static void storeLoggedInUser(String name) {
        // Goes through the same UserComment update the login screen uses, token included, so the
        // splash finds this user already logged in.
        LoginResult.UserBean user = new LoginResult.UserBean();
        user.userId = 1001;
        user.name = name;
        user.telephone = "13800138000";
        UserComment.updateCommonUser(user, "token-1001");
    }

    @Test
    public void firstRunShowsAgreementAndAgreeStoresItAndOpensLogin() {
        // setup() runs create, start and resume; on a first run the splash must stay open to show
        // the agreement.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertFalse(splash.isFinishing());
        TextView desc = splash.findViewById(com.bellalia.wwhappy.R.id.tv_desc);
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        // Exactly two links are expected; index 1 is the one checked below.
        assertEquals(2, links.length);

        // a link of the agreement text opens the agreement page
        links[1].onClick(desc);
        // getNextStartedActivity removes the newest start, so the later call sees only what the
        // agree button started.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/xgShiXunTong/web/dist/#/privacy-policy", page.getStringExtra("web_url"));

        splash.findViewById(R.id.tv_vcs_agree).performClick();
        assertTrue(agreementStored());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Declining must leave the flag false, so the agreement shows again on the next launch.
        splash.findViewById(R.id.tv_vcs_no_agree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(agreementStored());
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        // commit() writes at once, so the flag is in place before the activity is built and the
        // agreement step is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("service_agreement", Context.MODE_PRIVATE)
                .edit().putBoolean("service_agreement", true).commit();
        storeLoggedInUser("张医生");
        // The roomNum extra on the launch intent must reach MainActivity unchanged.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcherIntent().putExtra("roomNum", "123456789")).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456789", next.getStringExtra("roomNum"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unnamedAccountIsSentToCompleteItsProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("service_agreement", Context.MODE_PRIVATE)
                .edit().putBoolean("service_agreement", true).commit();
        // With this stored name the splash takes the profile-completion route instead of going to
        // main.
        storeLoggedInUser("未命名");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // the login screen is started first, the profile screen on top of it (the newest start comes out first)
        assertEquals("com.bellalia.videolink.activity.login.ImproveInformationActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The second pop returns the older start, the login screen under the profile screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
