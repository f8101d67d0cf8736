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
import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.entity.MyAppBeanLitter;
import com.bellalia.dcAppPlatform.js.JsUrlUtils;
import com.bellalia.dcAppPlatform.utils.BaseDataUtils;
import com.bellalia.dcenterpriseorg.Companies;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleByPhoneNumActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * Job: the workbench (VideoContactActivity with CompanyCenterFragment, opened by its intent as a host would). Pulled
 * to refresh, it shows the light apps of the user's company that the user's privileges allow (an admin's app to the
 * company's creator, not to a member of another company); a tapped app opens its page in the company web page. Each
 * pull replaces the user's apps: pulled three times, each app shows once and the local store keeps one row of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class WorkbenchJobTest {
    /** The redraws so far of the grid opened last (shown's), and their count when each pull's apps were stored (MyAppBeanLitter). */
    private RecyclerView.AdapterDataObserver shown;
    private int redraws;
    private final List<Integer> redrawsAtPull = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyAppBeanLitter stored) {
        redrawsAtPull.add(redraws);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** The link parser and the base-data lookup keep DAOs in static fields: ones of an earlier test's database. */
    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        Field dao = JsUrlUtils.class.getDeclaredField("sDao");
        dao.setAccessible(true);
        dao.set(null, null);
        BaseDataUtils.baseDataDao = null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCompanysLightAppsShowByPrivilegeAndOpen() throws Exception {
        EventBus.getDefault().register(this);
        AppServer app = SharedTestServer.app();
        JSONObject zhang = Users.signUp(app, "13800000002", "张三");
        JSONObject li = Users.signUp(app, "13800000003", "李经理");
        EnterprisePaths.join(app, Companies.create(app, li, "另一医药"), zhang.getString("userId"), null);
        JSONObject me = TestUsers.login(app, "13800000001", "王经理");
        Companies.create(app, me, "示例医药");

        CompanyCenterFragment bench = openAndPull();
        assertEquals(List.of("企业服务", "企业公告", "企业管理"), tiles(bench));
        assertEquals(View.GONE, bench.viewemp.getVisibility());
        int rows = storedRows(me);
        pull(bench);
        pull(bench);
        assertEquals(List.of("企业服务", "企业公告", "企业管理"), tiles(bench));
        assertEquals(rows, storedRows(me));
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(bench.getActivity(), "target/workbench-manager.png");

        tile(bench, "企业管理").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), opened.getComponent().getClassName());
        String page = System.getProperty("bellalia.envi.0") + "/lightapp/pages/admin.html";
        assertTrue(opened.getStringExtra("urls"), opened.getStringExtra("urls").startsWith(page));

        // a member of another company: the member's apps only, once each however often pulled
        zhang = TestUsers.login(app, "13800000002", "张三");
        CompanyCenterFragment member = openAndPull();
        assertEquals(List.of("企业服务", "企业公告"), tiles(member));
        rows = storedRows(zhang);
        pull(member);
        pull(member);
        assertEquals(List.of("企业服务", "企业公告"), tiles(member));
        assertEquals(rows, storedRows(zhang));
        YyrPlSelectPeopleByPhoneNumActivityTest.drawTo(member.getActivity(), "target/workbench-member.png");
    }

    private CompanyCenterFragment openAndPull() {
        VideoContactActivity activity = Robolectric.buildActivity(VideoContactActivity.class).setup().get();
        YyrTestServer.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        CompanyCenterFragment bench = (CompanyCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        shown = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (shown == this) redraws++;
            }
        };
        bench.litterAppRecyleView.registerAdapterDataObserver(shown);
        pull(bench);
        return bench;
    }

    /** Pulls the workbench and waits until its grid is redrawn from the apps the pull stored. */
    private void pull(CompanyCenterFragment bench) {
        int pulls = redrawsAtPull.size();
        bench.onPullDownToRefresh(bench.scrollview);
        YyrTestServer.await(() -> redrawsAtPull.size() > pulls && redraws > redrawsAtPull.get(pulls));
        assertTrue("the pull's apps were not drawn", redrawsAtPull.size() > pulls && redraws > redrawsAtPull.get(pulls));
    }

    /** The rows of the user's apps in the app's local store. */
    private static int storedRows(JSONObject user) throws Exception {
        return DcAppPlatformAppLike.getInstance().getLitterAppDao().queryForEq("userId", user.getString("userId")).size();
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
