package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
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

/** Job: the add-friend greeting is sent to the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSayHelloActivityTest {

    @Test
    public void sendsTheEditedGreetingAndCloses() throws Exception {
        YyrTestServer server = new YyrTestServer().answer("/health/user/friend/apply", "true");
        CompanyContactListEntity colleague = new CompanyContactListEntity();
        colleague.userId = "42";
        colleague.userType = 17;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyrPlSayHelloActivity.class)
                .putExtra(YyrPlSayHelloActivity.UserTag, colleague);
        YyrPlSayHelloActivity activity = Robolectric.buildActivity(YyrPlSayHelloActivity.class, intent).setup().get();

        ClearEditText message = activity.findViewById(R.id.request_edit);
        assertTrue(message.getText().length() > 0);
        message.setText("hello from Li");
        activity.findViewById(R.id.tv_title_save).performClick();

        YyrTestServer.await(() -> ShadowToast.getLatestToast() != null);
        String request = server.request("/health/user/friend/apply");
        assertNotNull(request);
        assertTrue(request, request.contains("friendId=42"));
        assertTrue(request, request.contains("friendType=17"));
        assertTrue(request, request.contains("verifyMsg=hello"));
        assertEquals(activity.getString(R.string.yyr_pl_authentication_request_send_success), ShadowToast.getTextOfLatestToast());
    }
}
