/*
 * Exercises the greeting screen against the shared in-process app server. Two users are created
 * and the second is logged in; the first is passed to the screen as the colleague. The test
 * replaces the text, taps save and waits for the success toast. It then reads the stored apply
 * record from the server's data to check sender, recipient, message and friend type.
 */
package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Users;

/**
 * Job: the add-friend greeting (the card's add-friend page, opened by its intent with the colleague as the card
 * passes it) is sent to the server stand-in, which keeps the request for the colleague, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSayHelloActivityTest {

    @Test
    public void sendsTheEditedGreetingAndCloses() throws Exception {
        AppServer app = SharedTestServer.app();
        // 李四 is only signed up and is the receiver. 王经理 logs in after him, so the apply's fromId
        // must be 王经理's id.
        JSONObject li = Users.signUp(app, "13800000002", "李四");
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        CompanyContactListEntity colleague = new CompanyContactListEntity();
        colleague.userId = li.getString("userId");
        // This user type is sent on as the friend type; the last assertion checks that 17 arrives
        // unchanged.
        colleague.userType = 17;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyrPlSayHelloActivity.class)
                .putExtra(YyrPlSayHelloActivity.UserTag, colleague);
        YyrPlSayHelloActivity activity = Robolectric.buildActivity(YyrPlSayHelloActivity.class, intent).setup().get();

        ClearEditText message = activity.findViewById(R.id.request_edit);
        // The screen pre-fills a greeting, so non-empty text here shows the default loaded before
        // the test overwrites it.
        assertTrue(message.getText().length() > 0);
        message.setText("hello from Wang");
        activity.findViewById(R.id.tv_title_save).performClick();

        String sent = activity.getString(R.string.yyr_pl_authentication_request_send_success);
        // Sending is asynchronous. The toast showing the success string resource is the signal
        // that the request went through.
        YyrTestServer.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Takes the first shellApplies record whose toId is 李四; if none exists it is null and
        // assertNotNull fails.
        JSONObject apply = app.data.first("shellApplies", a -> li.getString("userId").equals(a.getString("toId")));
        assertNotNull(apply);
        assertEquals(me.getString("userId"), apply.getString("fromId"));
        assertEquals("hello from Wang", apply.getString("verifyMsg"));
        assertEquals(17, apply.getIntValue("friendType"));
    }
}
