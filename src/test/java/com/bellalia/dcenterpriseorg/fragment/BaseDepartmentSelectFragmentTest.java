/*
 * Drives the department picker through a real company created on the shared app server. Each test
 * logs a manager in, creates the company and waits until the app reports it as the first company.
 * It then starts the picker for result with the company's "-north" department as the required one
 * and builds the picker from the captured intent. Helpers scan the window for visible
 * department-name rows and reach each row's arrow and radio through the row's parent.
 */
package com.bellalia.dcenterpriseorg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import server.AppServer;

/**
 * Org tree: the department picker, opened as a meeting room's "add departments" does, shows the company's tree from
 * the server stand-in (the departments its back office set up) level by level (the company, then its departments, then a department's children; back goes up a level)
 * and returns the required department with the ones picked.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDepartmentSelectFragmentTest {

    @Test
    public void walksTheTreeAndKeepsTheRequiredDepartment() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        String orgId = Companies.create(app, me, "示例医药");
        Companies.appStarts();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The wait ends when OrgDataUtils reports the new company as the first one, so the picker
        // opens on it.
        YyrTestServer.await(() -> orgId.equals(OrgDataUtils.getFirstCompanyId(host)));

        // 10001 is the request code. The list holds the one department id that must stay selected,
        // and the remaining arguments are passed empty.
        ChoicePeopleInCompanyActivity.startCompanyContactChoice(host, 10001, Collections.singletonList(orgId + "-north"), null, null, null, "");
        // The launcher starts the picker for result, so its intent is taken from
        // getNextStartedActivityForResult and the picker is built from it.
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        View screen = picker.getWindow().getDecorView();
        YyrTestServer.await(() -> !rows(screen).isEmpty());
        // The top level lists only the company.
        assertEquals(Collections.singletonList("示例医药"), names(screen));

        rows(screen).get(0).performClick();
        YyrTestServer.await(() -> names(screen).contains("市场部"));
        assertEquals(List.of("销售部", "市场部"), names(screen));
        // The arrow shows on 销售部, whose child 华北大区 appears on the next tap, and not on 市场部.
        assertEquals(View.VISIBLE, arrow(rows(screen).get(0)).getVisibility());
        assertEquals(View.GONE, arrow(rows(screen).get(1)).getVisibility());

        rows(screen).get(0).performClick();
        // This is asserted without waiting, so the child level must already be on screen when the
        // click returns.
        assertEquals(Collections.singletonList("华北大区"), names(screen));
        picker.onBackPressed();
        // Back goes up exactly one level, again with no wait.
        assertEquals(List.of("销售部", "市场部"), names(screen));

        // Picks 市场部 through its radio, and btn_add then sets the result.
        radio(rows(screen).get(1)).performClick();
        picker.findViewById(R.id.btn_add).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>)
                shadowOf(picker).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        // The result has two entries: the required department first, then the picked 市场部. For an
        // orgId of "7", the expected treePath is "/7/7-market/": each id from the company down,
        // wrapped in slashes.
        assertEquals(2, result.size());
        assertEquals(orgId + "-north", result.get(0).get("id"));
        assertEquals(orgId + "-market", result.get(1).get("id"));
        assertEquals("/" + orgId + "/" + orgId + "-market/", result.get(1).get("treePath"));
    }

    /** A tap on a crumb goes back to that level: back then leaves it for the level above, not for one the user left. */
    @Test
    public void backAfterACrumbGoesAboveThatLevel() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        String orgId = Companies.create(app, me, "示例医药");
        Companies.appStarts();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YyrTestServer.await(() -> orgId.equals(OrgDataUtils.getFirstCompanyId(host)));

        ChoicePeopleInCompanyActivity.startCompanyContactChoice(host, 10001, Collections.singletonList(orgId + "-north"), null, null, null, "");
        ChoicePeopleInCompanyActivity picker = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        View screen = picker.getWindow().getDecorView();
        YyrTestServer.await(() -> !rows(screen).isEmpty());
        rows(screen).get(0).performClick();
        YyrTestServer.await(() -> names(screen).contains("市场部"));
        // Opens 销售部, two levels below the top, so two crumbs exist.
        rows(screen).get(0).performClick();
        assertEquals(Collections.singletonList("华北大区"), names(screen));
        // the required department stays checked under its unchecked parent
        assertTrue(radio(rows(screen).get(0)).isChecked());

        // the crumbs 示例医药 > 销售部: the first goes back to the company's departments, the top level, where back closes
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.people_select_contain)
                .findViewById(R.id.department_guide_view)).getChildAt(0);
        assertEquals(2, crumbs.getChildCount());
        // The first crumb returns to the company's departments. Back there counts as back from the
        // top level, so the picker finishes instead of returning to 华北大区.
        crumbs.getChildAt(0).performClick();
        assertEquals(List.of("销售部", "市场部"), names(screen));
        picker.onBackPressed();
        assertEquals(List.of("销售部", "市场部"), names(screen));
        assertTrue(picker.isFinishing());
    }

    /** The visible department names (tv_depart) on screen, top to bottom. */
    private static List<TextView> rows(View v) {
        List<TextView> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Walks depth-first in child order, so rows come out top to bottom. A view that is not VISIBLE
     * stops the walk, so rows of a hidden level are never counted.
     */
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

    /**
     * The row's parent holds the name, arrow and radio, so the lookup stays inside that one row.
     */
    private static View arrow(TextView row) {
        return ((View) row.getParent()).findViewById(R.id.department_arrow);
    }

    private static RadioButton radio(TextView row) {
        return ((View) row.getParent()).findViewById(R.id.btn_radio);
    }
}
