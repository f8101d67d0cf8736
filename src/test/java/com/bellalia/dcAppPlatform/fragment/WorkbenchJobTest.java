package com.bellalia.dcAppPlatform.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.appalatform.R;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcAppPlatform.activity.VideoContactActivity;
import com.bellalia.dcAppPlatform.activity.WebActivityForCompany;
import com.bellalia.dcAppPlatform.js.JsUrlUtils;
import com.bellalia.dcAppPlatform.utils.BaseDataUtils;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * Job: the workbench (VideoContactActivity with CompanyCenterFragment, opened by its intent as a host would). Pulled
 * to refresh, it shows the light apps of the user's company that the user's privileges allow (an admin's app to the
 * company's creator, not to a member); a tapped app opens its page in the company web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WorkbenchJobTest {

    /** The link parser and the base-data lookup keep DAOs in static fields: ones of an earlier test's database. */
    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        Field dao = JsUrlUtils.class.getDeclaredField("sDao");
        dao.setAccessible(true);
        dao.set(null, null);
        BaseDataUtils.baseDataDao = null;
    }

    @Test
    public void theCompanysLightAppsShowByPrivilegeAndOpen() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject zhang = Users.signUp(app, "13800000002", "张三");
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        String orgId = Companies.create(app, me, "示例医药");
        EnterprisePaths.join(app, orgId, zhang.getString("userId"), null);

        CompanyCenterFragment bench = openAndPull();
        YyrTestServer.await(() -> tiles(bench).contains("企业管理"));
        assertEquals(List.of("企业服务", "企业公告", "企业管理"), tiles(bench));
        assertEquals(View.GONE, bench.viewemp.getVisibility());

        tile(bench, "企业管理").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), opened.getComponent().getClassName());
        String page = System.getProperty("bellalia.envi.0") + "/lightapp/pages/admin.html";
        assertTrue(opened.getStringExtra("urls"), opened.getStringExtra("urls").startsWith(page));

        // a member of the company: the member's app only
        TestUsers.login(app, "13800000002", "张三");
        CompanyCenterFragment member = openAndPull();
        YyrTestServer.await(() -> tiles(member).contains("企业公告"));
        assertEquals(List.of("企业服务", "企业公告"), tiles(member));
    }

    private static CompanyCenterFragment openAndPull() {
        VideoContactActivity activity = Robolectric.buildActivity(VideoContactActivity.class).setup().get();
        YyrTestServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        CompanyCenterFragment bench = (CompanyCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        bench.onPullDownToRefresh(bench.scrollview);
        return bench;
    }

    /** The texts of the grid's cells, each bound as the grid binds it. */
    private static List<String> tiles(CompanyCenterFragment bench) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bench.litterAppRecyleView.getItemCount(); i++) collect(cell(bench, i), out);
        return out;
    }

    private static View tile(CompanyCenterFragment bench, String name) {
        for (int i = 0; i < bench.litterAppRecyleView.getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            View cell = cell(bench, i);
            collect(cell, texts);
            if (texts.contains(name)) return cell.findViewById(R.id.rl_itemmy_litterapp);
        }
        throw new AssertionError("no tile " + name);
    }

    private static View cell(CompanyCenterFragment bench, int position) {
        RecyclerView grid = bench.mLvAppCenter;
        RecyclerView.ViewHolder holder = bench.litterAppRecyleView.createViewHolder(grid,
                bench.litterAppRecyleView.getItemViewType(position));
        bench.litterAppRecyleView.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
