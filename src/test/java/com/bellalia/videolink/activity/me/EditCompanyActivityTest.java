package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * The organisation's basic data, opened from my organisation with its id: name, profile and address from
 * the server; a name edited on the text screen is sent to the organisation's update address.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCompanyActivityTest {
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
    public void dataIsShownAndANewNameIsSent() {
        server.answer("/sxt-facade/company/info/c-7", "{\"id\":\"c-7\",\"name\":\"仁心医院\",\"description\":\"\","
                + "\"province\":\"浙江\",\"city\":\"杭州\",\"county\":\"西湖\",\"managerList\":[{\"userId\":\"1001\"}]}");
        Intent fromCompany = new Intent(RuntimeEnvironment.getApplication(), EditCompanyActivity.class).putExtra("companyId", "c-7");
        EditCompanyActivity edit = Robolectric.buildActivity(EditCompanyActivity.class, fromCompany).setup().get();
        TextView name = edit.findViewById(com.chinamediportal.videolink.R.id.tv_company_name);
        YyrTestServer.await(() -> "仁心医院".contentEquals(name.getText()));
        assertEquals(edit.getString(R.string.not_available),
                ((TextView) edit.findViewById(R.id.tv_company_introduction)).getText().toString());
        assertEquals("浙江、杭州、西湖", ((TextView) edit.findViewById(R.id.tv_company_address)).getText().toString());

        edit.findViewById(R.id.fl_company_name).performClick();
        Intent text = shadowOf(edit).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("仁心医院", text.getStringExtra("content"));
        shadowOf(edit).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("TEXT", "仁心总院"));
        YyrTestServer.await(() -> server.request("/sxt-facade/company/update/c-7") != null);
        String sent = server.request("/sxt-facade/company/update/c-7");
        assertTrue(sent, sent.contains("\"name\":\"仁心总院\""));
    }
}
