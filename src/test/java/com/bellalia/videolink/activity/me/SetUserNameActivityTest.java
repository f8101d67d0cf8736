/*
 * Tests the name editor. It opens the screen with the current name in its intent and checks that
 * whitespace-only input leaves the confirm control blank and without a listener. It then checks
 * that a padded name is sent trimmed, stored once accepted, and that the screen then closes.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The name row of the profile: a blank name offers no confirm; a new name is sent and, once the server
 * accepts it, stored and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserNameActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newNameIsSentAndStored() {
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), SetUserNameActivity.class)
                .putExtra("name", "张医生");
        SetUserNameActivity edit = Robolectric.buildActivity(SetUserNameActivity.class, fromProfile).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        TextView confirm = edit.findViewById(R.id.tv_next);
        assertEquals("张医生", name.getText().toString());

        // Three spaces count as blank: the confirm shows no text and has no click listener, so a
        // tap could not send anything.
        name.setText("   ");
        assertEquals("", confirm.getText().toString());
        assertTrue(!confirm.hasOnClickListeners());

        // The surrounding spaces must be dropped: both the sent field and the stored name below
        // are the bare name.
        name.setText(" 张主任 ");
        confirm.performClick();
        // The screen finishes only after the server's answer, so waiting on isFinishing also waits
        // for the request.
        YyrTestServer.await(edit::isFinishing);
        String sent = server.request("/health/user/updateUserInfo");
        assertNotNull(sent);
        // Matched on the URL-encoded form, as the name travels in a form body.
        assertTrue(sent, sent.contains("name=%E5%BC%A0%E4%B8%BB%E4%BB%BB"));
        assertEquals("张主任", DcUserDB.getCommonUser().name);
    }
}
