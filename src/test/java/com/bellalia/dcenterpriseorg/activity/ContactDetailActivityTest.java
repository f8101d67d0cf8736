/*
 * Drives the colleague card end to end against a local stub server. It signs user "me" into both
 * the IM SDK and DcUserDB, then answers the profile, friend-check and group-create paths. It
 * starts the card through its static launcher and waits for the asynchronous answers to reach the
 * views. It then taps chat and checks that the group the stub returned lands in ChatGroupDao.
 * Last, it lays the window out at phone size and presses back.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: a colleague's card shows the profile from the server with its action bar; a friend gets chat and no
 * add-friend button; the phone button needs a shared organisation. Chat creates the one-to-one IM session (opening
 * its screen is the shell's module's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ContactDetailActivityTest {

    /**
     * JUnit runs this after every test, including a failed one, so the IM database helpers opened
     * by the SDK are closed before the next test.
     */
    @After
    public void closeTheImDatabase() {
        ImDbHelper.closeAll();
    }

    @Test
    public void showsTheColleagueWithItsActions() throws Exception {
        // The IM SDK is initialised with scratch paths and given user "me", so that the group
        // created by the chat tap can be stored and read back through ChatGroupDao.
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser("t", "me", "我", "我", "", false);
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        // The same id "me" and token "t" go into DcUserDB under key 1, so both user stores agree
        // on who is signed in.
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        // These are the canned answers: u1's profile with a phone number, "true" for the friend
        // check, and the one-to-one group g9 named after u1.
        YyrTestServer server = new YyrTestServer()
                .answer("/base-org/user/query/userId/u1",
                        "{\"userId\":\"u1\",\"name\":\"张三\",\"status\":\"1\",\"telephone\":\"13800000000\"}")
                .answer("/health/user/friend/relation/check", "true")
                .answer("/im/group/create", "{\"gid\":\"g9\",\"name\":\"张三\",\"type\":1,\"bizType\":\"17\"}");
        // Points the polling client at the base URL from the bellalia.envi.0 system property; it
        // is set back to an empty string at the end of the test.
        PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher is called on a plain host activity, so the intent it builds can be
        // captured, its "id" extra checked, and the card built from exactly that intent.
        ContactDetailActivity.startContactDetailActivity(host, "u1");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("u1", started.getStringExtra("id"));
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();

        TextView name = card.findViewById(R.id.tv_name);
        View addFriend = card.findViewById(R.id.yyr_pl_detailbutton_fridnd);
        // The profile and the friend check answer asynchronously. The wait ends only once the name
        // has arrived, add-friend is gone and chat is visible.
        YyrTestServer.await(() -> "张三".contentEquals(name.getText()) && addFriend.getVisibility() == View.GONE
                && card.findViewById(R.id.yyr_pl_detailbutton_im).getVisibility() == View.VISIBLE);
        assertEquals("张三", name.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton).getVisibility());
        assertEquals(View.GONE, addFriend.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.yyr_pl_detailbutton_im).getVisibility());
        // The call button stays hidden although the profile carries a telephone number, since no
        // shared organisation is set up here.
        assertEquals(View.GONE, card.findViewById(R.id.yyr_pl_detailbutton_callphone).getVisibility());

        // Chat sends a group-create request. The test waits for g9 to appear locally, then checks
        // that the request listed u1 as the only member.
        card.findViewById(R.id.yyr_pl_detailbutton_im).performClick();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId("g9") != null);
        assertTrue(server.request("/im/group/create").contains("\"userIds\":[\"u1\"]"));
        assertEquals("张三", new ChatGroupDao().queryForId("g9").name);
        // laid out on a phone's screen, the card's back shows its word and closes the card
        View decor = card.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080 by 1920, so the back view has
        // real bounds when showsWords inspects it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(com.bellalia.wwhappy.ui.CreatHappyActivityTest.showsWords(card.findViewById(R.id.back_view)));
        card.findViewById(R.id.back_view).performClick();
        assertTrue(card.isFinishing());
        // Resets the base URL and stops the stub, so no later test sends requests to this server.
        PollingURLs.setBaseUrl("");
        server.stop();
    }
}
