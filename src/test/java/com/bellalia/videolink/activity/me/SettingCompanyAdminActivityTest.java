package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The organisation's administrators, opened from my organisation's admin row: the managers are listed;
 * in edit mode the add row opens the colleague picker and the picked colleagues are sent as new managers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCompanyAdminActivityTest {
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
    public void managersAreListedAndPickedOnesAdded() {
        server.answer("/sxt-facade/company/info/c-7", "{\"id\":\"c-7\",\"name\":\"仁心医院\","
                + "\"managerList\":[{\"userId\":\"1001\",\"nickName\":\"张医生\"},{\"userId\":\"9\",\"nickName\":\"李医生\"}]}");
        Intent fromCompany = new Intent(RuntimeEnvironment.getApplication(), SettingCompanyAdminActivity.class).putExtra("companyId", "c-7");
        SettingCompanyAdminActivity admins = Robolectric.buildActivity(SettingCompanyAdminActivity.class, fromCompany).setup().get();
        RecyclerView list = admins.findViewById(R.id.rv_admin);
        TextView next = admins.findViewById(R.id.tv_next);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(admins.getString(R.string.edit), next.getText().toString());

        next.performClick();
        assertEquals(admins.getString(R.string.complete), next.getText().toString());
        admins.getAddAdminView().performClick();
        Intent picker = shadowOf(admins).getNextStartedActivity();
        assertEquals(ChoicePeopleInCompanyActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        HashMap<String, String> colleague = new HashMap<>();
        colleague.put("userId", "12");
        picked.add(colleague);
        shadowOf(admins).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, picked));
        YyrTestServer.await(() -> server.request("/sxt-facade/company/manager/add") != null);
        String sent = server.request("/sxt-facade/company/manager/add");
        assertTrue(sent, sent.contains("\"orgId\":\"c-7\"") && sent.contains("\"managerIds\":[12]"));
    }
}
