package com.bellalia.dcenterpriseorg.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Org tree: the department picker, opened as a meeting room's "add departments" does, shows the company's tree from
 * the server level by level (the company, then its departments, then a department's children; back goes up a level)
 * and returns the required department with the ones picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class BaseDepartmentSelectFragmentTest {

    @Test
    public void walksTheTreeAndKeepsTheRequiredDepartment() throws Exception {
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        OrgDataUtils.setCompanyInfo(RuntimeEnvironment.getApplication(),
                "{\"orgList\":[{\"id\":\"7\",\"name\":\"示例公司\",\"type\":1}]}");
        YyrTestServer server = new YyrTestServer().answer("/base-org/dept/tree/7",
                "{\"id\":\"7\",\"name\":\"示例公司\",\"treePath\":\"/7/\",\"child\":["
                        + "{\"id\":\"d1\",\"name\":\"销售部\",\"parentId\":\"7\",\"treePath\":\"/7/d1/\",\"child\":["
                        + "{\"id\":\"d2\",\"name\":\"华北区\",\"parentId\":\"d1\",\"treePath\":\"/7/d1/d2/\"}]},"
                        + "{\"id\":\"d3\",\"name\":\"研发部\",\"parentId\":\"7\",\"treePath\":\"/7/d3/\"}]}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChoicePeopleInCompanyActivity.startCompanyContactChoice(host, 10001, Collections.singletonList("d2"), null, null, null, "");
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        View screen = picker.getWindow().getDecorView();
        YyrTestServer.await(() -> !rows(screen).isEmpty());
        assertEquals(Collections.singletonList("示例公司"), names(screen));

        rows(screen).get(0).performClick();
        YyrTestServer.await(() -> names(screen).contains("研发部"));
        assertEquals(List.of("销售部", "研发部"), names(screen));
        assertEquals(View.VISIBLE, arrow(rows(screen).get(0)).getVisibility());
        assertEquals(View.GONE, arrow(rows(screen).get(1)).getVisibility());

        rows(screen).get(0).performClick();
        assertEquals(Collections.singletonList("华北区"), names(screen));
        picker.onBackPressed();
        assertEquals(List.of("销售部", "研发部"), names(screen));

        radio(rows(screen).get(1)).performClick();
        picker.findViewById(R.id.btn_add).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(picker).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, result.size());
        assertEquals("d2", result.get(0).get("id"));
        assertEquals("d3", result.get(1).get("id"));
        assertEquals("/7/d3/", result.get(1).get("treePath"));
        server.stop();
    }

    /** The visible department names (tv_depart) on screen, top to bottom. */
    private static List<TextView> rows(View v) {
        List<TextView> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == R.id.tv_depart) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> names(View screen) {
        List<String> names = new ArrayList<>();
        for (TextView t : rows(screen)) names.add(t.getText().toString());
        return names;
    }

    private static View arrow(TextView row) {
        return ((View) row.getParent()).findViewById(R.id.department_arrow);
    }

    private static RadioButton radio(TextView row) {
        return ((View) row.getParent()).findViewById(R.id.btn_radio);
    }
}
