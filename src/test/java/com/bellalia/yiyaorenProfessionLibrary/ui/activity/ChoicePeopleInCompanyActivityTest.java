/*
 * Drives the company colleague picker against the shared test server. Each test seeds an org,
 * joins users to it with or without a department, logs one of them in and opens
 * ChoicePeopleInCompanyActivity. Each level of the hierarchy is a YyrSelectPeopleFragment, found
 * by its order in the fragment manager. Tapping a department row adds a level and one entry to the
 * department guide bar, and back removes both again. Every check first polls until the list of a
 * level reaches the expected size.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.yiyaorenProfessionLibrary.ui.fragment.YyrSelectPeopleFragment;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * The company's colleagues by department on the server stand-in: the top level lists the company's departments and
 * the members in none; a department tapped opens its own level with its members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ChoicePeopleInCompanyActivityTest {

    /**
     * Rows are either departments or people. Any other row type fails the cast, so a new row type
     * in the picker must be handled here.
     */
    private static List<String> names(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object r : rows) out.add(r instanceof DepartMentInfo ? ((DepartMentInfo) r).name : ((YyrPlBasePersonData) r).name);
        return out;
    }

    /**
     * Levels are counted in fragment manager order, with index 0 as the top. The method returns
     * null while level n has not been added, and the await conditions rely on that.
     */
    private static YyrSelectPeopleFragment level(ChoicePeopleInCompanyActivity screen, int n) {
        List<YyrSelectPeopleFragment> levels = new ArrayList<>();
        for (Object f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof YyrSelectPeopleFragment) levels.add((YyrSelectPeopleFragment) f);
        }
        return levels.size() > n ? levels.get(n) : null;
    }

    @Test
    public void theTopListsDepartmentsAndADepartmentItsMembers() throws Exception {
        AppServer app = SharedTestServer.app();
        // The true argument makes fastjson keep the keys in insertion order.
        JSONObject org = new JSONObject(true);
        org.put("id", "org7");
        org.put("name", "康宁医药");
        org.put("type", 1);
        app.data.table("orgs").add(org);
        // members join on the company's invitation page, not in the app
        EnterprisePaths.join(app, "org7", Users.signUp(app, "13900000031", "王经理").getString("userId"), null);
        // The last argument is a department id. The first join passes null and so lands at the top
        // level, while these two share one department.
        EnterprisePaths.join(app, "org7", Users.signUp(app, "13900000032", "李代表").getString("userId"), "org7-market");
        EnterprisePaths.join(app, "org7", Users.signUp(app, "13900000033", "张代表").getString("userId"), "org7-market");
        // Signed up but never joined, so this user must appear at no level.
        Users.signUp(app, "13900000034", "赵医生");
        TestUsers.login(app, "13900000031", "王经理");
        // Points the IM SDK at the address of the current test server before the screen opens.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());

        ChoicePeopleInCompanyActivity screen = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoicePeopleInCompanyActivity.class)).setup().get();
        // The top level loads three rows: two departments and the one member who has no
        // department.
        YyrTestServer.await(() -> level(screen, 0) != null && level(screen, 0).list.size() == 3);
        YyrSelectPeopleFragment top = level(screen, 0);
        // Departments are listed before people.
        assertEquals(List.of("销售部", "市场部", "王经理"), names(top.list));

        ListView rows = ((PullToRefreshListView) top.getView().findViewById(R.id.listview)).getRefreshableView();
        // Position 2 is expected to open the department both representatives joined, which is
        // second in the list.
        rows.performItemClick(null, 2, 2);
        // The new level is checked only once the members of the department have loaded.
        YyrTestServer.await(() -> level(screen, 1) != null && level(screen, 1).list.size() == 2);
        assertEquals(List.of("李代表", "张代表"), names(level(screen, 1).list));
    }

    @Test
    public void backFromADepartmentReturnsToTheTopLevel() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject org = new JSONObject(true);
        org.put("id", "org8");
        org.put("name", "安和医药");
        org.put("type", 1);
        app.data.table("orgs").add(org);
        EnterprisePaths.join(app, "org8", Users.signUp(app, "13900000041", "周经理").getString("userId"), null);
        EnterprisePaths.join(app, "org8", Users.signUp(app, "13900000042", "吴代表").getString("userId"), "org8-market");
        TestUsers.login(app, "13900000041", "周经理");
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());

        ChoicePeopleInCompanyActivity screen = Robolectric.buildActivity(ChoicePeopleInCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoicePeopleInCompanyActivity.class)).setup().get();
        // Three top rows again: two departments and the manager, who has no department.
        YyrTestServer.await(() -> level(screen, 0) != null && level(screen, 0).list.size() == 3);
        ListView rows = ((PullToRefreshListView) level(screen, 0).getView().findViewById(R.id.listview)).getRefreshableView();
        rows.performItemClick(null, 2, 2);
        YyrTestServer.await(() -> level(screen, 1) != null && level(screen, 1).list.size() == 1);
        // One guide entry for each open level: the top and the department.
        assertEquals(2, screen.department_guide_view.getAdapter().getCount());

        // back leaves the department for the top level; the screen stays open
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The guide bar is back to the single top entry.
        assertEquals(1, screen.department_guide_view.getAdapter().getCount());
    }
}
