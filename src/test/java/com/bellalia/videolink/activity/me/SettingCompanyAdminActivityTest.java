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
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import server.AppServer;

/**
 * The organisation's administrators, opened from my organisation's admin row: the managers are listed;
 * in edit mode the add row opens the colleague picker and the picked colleagues become managers on the server
 * stand-in, and the list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCompanyAdminActivityTest {
    @Test
    public void managersAreListedAndPickedOnesAdded() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject li = server.Users.signUp(app, "13500000001", "李医生");
        JSONObject zhao = server.Users.signUp(app, "13500000002", "赵护士");
        JSONObject me = TestUsers.login(app, "13500000003", "张医生");
        // the organisation as "create organisation" makes it, with its creator and one more admin, and a colleague
        JSONObject company = JSONObject.parseObject("{\"id\":\"c-7\",\"name\":\"仁心医院\",\"type\":1,\"leaderUserId\":" + me.get("userId") + "}");
        app.data.table("orgs").add(company);
        for (JSONObject u : new JSONObject[]{me, li, zhao}) {
            app.data.table("orgMembers").add(JSONObject.parseObject("{\"orgId\":\"c-7\",\"admin\":" + (u != zhao)
                    + ",\"userId\":\"" + u.get("userId") + "\"}"));
        }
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
        colleague.put("userId", zhao.getString("userId"));
        picked.add(colleague);
        shadowOf(admins).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, picked));
        // in edit mode the add row is the list's footer: the managers are the rows before it
        YyrTestServer.await(() -> admins.getAdapter().getItemCount() - admins.getAdapter().getFooterViewCount() == 3);
        assertTrue(server.CirclePaths.isCompanyAdmin(app, "c-7", zhao.getIntValue("userId")));
        assertEquals(3, admins.getAdapter().getItemCount() - admins.getAdapter().getFooterViewCount());
    }
}
