package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
 * A contact opened from the friends list: someone who is not a friend yet can be asked once; the
 * screen then shows the request as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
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
    public void aNonFriendIsAskedOnce() {
        server.answer("/health/user/getUserById", "{\"userId\":41,\"name\":\"钱医生\",\"telephone\":\"13900000041\","
                + "\"friend\":false,\"friendApply\":false}");
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class).putExtra("userId", 41);
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, fromList).setup().get();
        TextView name = details.findViewById(R.id.tv_user_name);
        YyrTestServer.await(() -> "钱医生".contentEquals(name.getText()));
        assertTrue(server.request("/health/user/getUserById").contains("userId=41"));
        TextView operating = details.findViewById(R.id.tv_operating);
        assertEquals(details.getString(R.string.add_friend), operating.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.iv_call).getVisibility());

        details.findViewById(R.id.fl_operating).performClick();
        YyrTestServer.await(() -> details.getString(R.string.requested).contentEquals(operating.getText()));
        String asked = server.request("/health/user/friend/apply");
        assertNotNull(asked);
        assertTrue(asked, asked.contains("friendId=41") && asked.contains("friendType=17"));
        assertFalse(details.findViewById(R.id.fl_operating).isEnabled());
    }
}
