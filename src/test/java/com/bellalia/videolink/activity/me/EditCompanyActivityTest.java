package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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

import server.AppServer;

/**
 * The organisation's basic data, opened from my organisation with its id: name, profile and address from
 * the server stand-in; a name edited on the text screen is kept by the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCompanyActivityTest {
    @Test
    public void dataIsShownAndANewNameIsKept() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13500000011", "张医生");
        // the organisation as "create organisation" makes it (its maker an admin member), with an address
        JSONObject company = JSONObject.parseObject("{\"id\":\"c-7\",\"name\":\"仁心医院\",\"type\":1,\"description\":\"\","
                + "\"province\":\"浙江\",\"city\":\"杭州\",\"county\":\"西湖\",\"leaderUserId\":" + me.get("userId") + "}");
        app.data.table("orgs").add(company);
        JSONObject member = JSONObject.parseObject("{\"orgId\":\"c-7\",\"admin\":true,\"userId\":\"" + me.get("userId") + "\"}");
        app.data.table("orgMembers").add(member);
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
        YyrTestServer.await(() -> "仁心总院".equals(company.getString("name")) && "仁心总院".contentEquals(name.getText()));
        assertEquals("仁心总院", company.getString("name"));
        assertEquals("仁心总院", name.getText().toString());
        // the member's organisation row (the me tab's) has the new name too
        assertEquals("仁心总院", member.getString("orgName"));
    }
}
