package com.bellalia.dcenterpriseorg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job: picking phone-meeting participants from an IM group; "select all" then "start" returns them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class PhoneMeetingSelectActivityTest {

    @After
    public void closeTheImDatabase() {
        ImDbHelper.closeAll();
    }

    @Test
    public void selectAllReturnsTheOtherGroupMembers() throws Exception {
        new YyrTestServer();
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        ImSdk.getInstance().context = RuntimeEnvironment.getApplication();
        ImSdk.getInstance().userId = "me";
        ArrayList<CompanyContactListEntity> contacts = new ArrayList<>();
        for (String[] p : new String[][]{{"me", "我"}, {"u1", "张三"}, {"u2", "李四"}}) {
            CompanyContactListEntity c = new CompanyContactListEntity();
            c.userId = p[0];
            c.name = p[1];
            c.status = "1";
            c.deptId = "d1";
            c.deptName = "销售部";
            contacts.add(c);
        }
        new CompanyContactDao().addAndUpdataCompanyContactLis(contacts, "7");
        ChatGroupPo group = new ChatGroupPo();
        group.groupId = "g1";
        group.groupUsers = "[{\"id\":\"me\",\"name\":\"我\"},{\"id\":\"u1\",\"name\":\"张三\"},{\"id\":\"u2\",\"name\":\"李四\"}]";
        new ChatGroupDao().saveGroup(group);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneMeetingSelectActivity.startPhonemeeting(host, "g1", 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        PhoneMeetingSelectActivity picker = Robolectric.buildActivity(PhoneMeetingSelectActivity.class, started.intent).setup().get();

        ListView members = picker.findViewById(R.id.pm_listView);
        // the header row plus the two other members; the signed-in user has no row
        assertEquals(3, members.getAdapter().getCount());

        picker.findViewById(R.id.select_all).performClick();
        picker.findViewById(R.id.start_phonemeeting).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> back = (List<Map<String, Object>>) result.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, back.size());
        assertEquals("u1", back.get(0).get("userId"));
        assertEquals("workmate", back.get(0).get("type"));
        assertTrue(result.getStringExtra("colleagues"), result.getStringExtra("colleagues").contains("\"id\":\"u2\""));
    }
}
