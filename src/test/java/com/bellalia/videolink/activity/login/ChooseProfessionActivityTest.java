/*
 * Finishes the profile of an account that still has the unnamed placeholder name.
 * ImproveInformationActivity takes a nickname and starts ChooseProfessionActivity, which loads
 * industries, lets rows be picked, posts the profile to /health/user/updateUserInfo and opens
 * MainActivity. Each test gets its own YyrTestServer, created in setUp and stopped in tearDown.
 * Replies are registered with answer before the activity that asks for them is built, and the
 * bodies the app sent are read back with request.
 */
package com.bellalia.videolink.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new account ("未命名") completes its profile: nickname, then industries, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseProfessionActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // Stores a logged-in user with the placeholder name before any screen is built, so the
        // profile screens run as they do for a new account.
        SplashActivityTest.storeLoggedInUser("未命名");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The avatar upload fails (the server gives no upload token): the nickname and industry are still saved. */
    @Test
    public void profileIsSavedWhenTheAvatarUploadFails() throws Exception {
        // A real temp file gives the activity an avatar path to try; deleteOnExit removes it when
        // the JVM ends.
        java.io.File avatar = java.io.File.createTempFile("avatar", ".jpg");
        avatar.deleteOnExit();
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseProfessionActivity.class)
                .putExtra("nickname", "王医生").putExtra("headIconPath", avatar.getAbsolutePath());
        // Registered before the activity is built because setup already starts the industry load
        // the next wait depends on.
        server.answer("/health/base/getAllIndustry", "[{\"id\":\"1\",\"name\":\"医疗\",\"ename\":\"Medical\"}]");
        server.answer("/health/user/updateUserInfo", "{\"name\":\"王医生\"}");
        ChooseProfessionActivity profession = Robolectric.buildActivity(ChooseProfessionActivity.class, choose)
                .setup().get();
        RecyclerView list = profession.findViewById(R.id.rv_profession);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only after measure and layout. Before that,
        // findViewHolderForAdapterPosition returns null and the click below could not be made.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Picks the single industry. The OK tap must still save the profile and finish even though
        // the avatar cannot go up.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        profession.findViewById(R.id.tv_ok).performClick();
        YyrTestServer.await(() -> profession.isFinishing());
        String saved = server.request("/health/user/updateUserInfo");
        assertNotNull(saved);
        // Accepts the industry name whether the form body was URL-encoded or not.
        assertTrue(saved, saved.contains("%E5%8C%BB%E7%96%97") || saved.contains("医疗"));
        // The user stored locally carries the saved nickname afterwards.
        assertEquals("王医生", DcUserDB.getUser(LoginResult.UserBean.class).getName());
    }

    @Test
    public void nicknameAndIndustryAreSavedAndMainOpens() {
        // The roomNum given here is checked again on the MainActivity intent, so both profile
        // screens must pass it on.
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), ImproveInformationActivity.class)
                .putExtra("scheme_url", "").putExtra("roomNum", "123456789");
        ImproveInformationActivity improve = Robolectric.buildActivity(ImproveInformationActivity.class, fromSplash)
                .setup().get();
        TextView next = improve.findViewById(R.id.tv_choose_profession);
        ((EditText) improve.findViewById(R.id.et_nickname)).setText("  ");
        // A nickname of spaces only keeps the next button disabled.
        assertFalse(next.isEnabled());
        ((EditText) improve.findViewById(R.id.et_nickname)).setText(" 王医生 ");
        // A padded nickname enables it; the extra checked below shows the spaces are trimmed
        // before the nickname is passed on.
        assertTrue(next.isEnabled());
        next.performClick();
        Intent choose = shadowOf(improve).getNextStartedActivity();
        assertEquals(ChooseProfessionActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("王医生", choose.getStringExtra("nickname"));

        // Two industries are offered so that picking several can be checked.
        server.answer("/health/base/getAllIndustry", "[{\"id\":\"1\",\"name\":\"医疗\",\"ename\":\"Medical\"},"
                + "{\"id\":\"2\",\"name\":\"教育\",\"ename\":\"Education\"}]");
        server.answer("/health/user/updateUserInfo", "{\"name\":\"王医生\"}");
        ChooseProfessionActivity profession = Robolectric.buildActivity(ChooseProfessionActivity.class, choose)
                .setup().get();
        RecyclerView list = profession.findViewById(R.id.rv_profession);
        // Waits for both rows before laying out and clicking them.
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView ok = profession.findViewById(R.id.tv_ok);
        // With nothing picked, OK stays disabled; picking both rows enables it.
        assertFalse(ok.isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ok.isEnabled());

        ok.performClick();
        YyrTestServer.await(() -> profession.isFinishing());
        String saved = server.request("/health/user/updateUserInfo");
        assertNotNull(saved);
        // Like the industry check below, it accepts the nickname in either encoded or raw form.
        assertTrue(saved, saved.contains("name=%E7%8E%8B%E5%8C%BB%E7%94%9F") || saved.contains("王医生"));
        // Both picked industries are sent as one value joined by an ideographic comma, in row
        // order.
        assertTrue(saved, saved.contains("%E5%8C%BB%E7%96%97%E3%80%81%E6%95%99%E8%82%B2") || saved.contains("医疗、教育"));
        Intent main = shadowOf(profession).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is told it is reached from sign-up through firstTimeUser, and it also
        // gets the roomNum from the first screen.
        assertTrue(main.getBooleanExtra("firstTimeUser", false));
        assertEquals("123456789", main.getStringExtra("roomNum"));
        assertEquals("王医生", DcUserDB.getUser(LoginResult.UserBean.class).getName());
    }
}
