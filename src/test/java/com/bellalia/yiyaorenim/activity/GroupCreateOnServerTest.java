/*
 * Drives group creation against the shared test server: setUp signs up two members, logs in a
 * third user as the creator and joins all three to one company record, then each test passes the
 * chosen member ids to SessionUtils.checkIsOneCompanyGroup. With a common company the check starts
 * IMGruopCreateActivity, where the test presses a create control; without one the group is made at
 * once. Outcomes are read from the server's im_members and im_groups tables through
 * YyrTestServer.await, because the client calls finish asynchronously. setUp and tearDown close
 * the IM databases and drop the GroupUserInfoDao singleton around each test.
 */
package com.bellalia.yiyaorenim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.GroupUserInfoDao;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.SessionUtils;
import com.bellalia.yiyaorenim.im.response.CheckCanCreateGroupType;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

/**
 * Groups made on the server stand-in from the members a user chose: colleagues of one company are offered the
 * company's group type (IMGruopCreateActivity) and get a group that every member's poll brings; a member is taken
 * out by the creator but not by another member; people of no common company get a plain group at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GroupCreateOnServerTest {
    private AppServer app;
    /**
     * wang is the logged-in creator; li and zhang are the members chosen for each group.
     */
    private JSONObject wang, li, zhang;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        // Closing every database and clearing the member cache before initSdk makes the SDK open
        // its stores again for this test.
        ImDbHelper.closeAll();
        GroupUserInfoDao.instance = null;
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        // Points the SDK's HTTP and socket addresses at the configured server, so group calls and
        // polling reach it.
        ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        li = Users.signUp(app, "13900000012", "李药师");
        zhang = Users.signUp(app, "13900000013", "张药师");
        // Logging in last makes this user the current one, and so the creator of every group made
        // below.
        wang = TestUsers.login(app, "13900000011", "王药师");
        // a company of the three (joining one is done on its invitation page, not in the app)
        JSONObject org = new JSONObject(true);
        org.put("id", "org1");
        org.put("name", "康宁医药");
        org.put("type", 1);
        app.data.table("orgs").add(org);
        // Membership in org1 for all three is what lets the check in the first two tests find a
        // common company.
        for (JSONObject u : Arrays.asList(wang, li, zhang)) EnterprisePaths.join(app, "org1", u.getString("userId"), null);
    }

    @After
    public void tearDown() {
        // Polling that a test resumed is paused before the databases close.
        ImPolling.getInstance().onPause();
        ImDbHelper.closeAll();
        // the member cache keeps its database: the next test opens its own
        GroupUserInfoDao.instance = null;
    }

    /**
     * A bare, fully set-up activity, used only as the context that checkIsOneCompanyGroup starts
     * its next screen from.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject groupOf(String userId) {
        // Returns the first live (removed is 0) membership row for the user; the creator's id
        // never matches, so only members are found.
        return app.data.first("im_members", m -> userId.equals(m.getString("userId")) && m.getIntValue("removed") == 0
                && !wang.getString("userId").equals(userId));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void colleaguesGetTheCompanysGroupAndTheCreatorTakesOneOut() {
        SessionUtils.checkIsOneCompanyGroup(host(), new ArrayList<>(Arrays.asList(li.getString("userId"), zhang.getString("userId"))));
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the one-element
        // array keeps what the awaited lambda found.
        YyrTestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(IMGruopCreateActivity.class.getName(), started[0].getComponent().getClassName());
        // companyInfo carries the offered companies; its first entry counts all three users, the
        // creator included.
        List<CheckCanCreateGroupType> offered = (List<CheckCanCreateGroupType>) started[0].getSerializableExtra("companyInfo");
        assertEquals("康宁医药", offered.get(0).name);
        assertEquals(3, offered.get(0).memberCount);

        // Robolectric only records the started intent, so the screen is built from it by hand
        // before save is pressed.
        IMGruopCreateActivity screen = Robolectric.buildActivity(IMGruopCreateActivity.class, started[0]).setup().get();
        screen.findViewById(R.id.rv_save_group).performClick();
        // Waits on a member's row, because groupOf never returns the creator's.
        YyrTestServer.await(() -> groupOf(zhang.getString("userId")) != null);
        String gid = groupOf(zhang.getString("userId")).getString("gid");
        // This row object is polled below, so the name the server adds to it later becomes
        // visible.
        JSONObject group = app.data.byField("im_groups", "gid", gid);
        // the server names the group once all its members have joined
        YyrTestServer.await(() -> group.getString("gname") != null);
        assertEquals("org1", group.getString("bizId"));
        // The name joins the creator and then the chosen members in their given order, separated
        // by 、.
        assertEquals("王药师、李药师、张药师", group.getString("gname"));

        // a member's poll brings the group
        TestUsers.login(app, "13900000012", "李药师");
        // With the member now logged in, this poll fills the local ChatGroupDao with that member's
        // groups.
        ImPolling.getInstance().onResume();
        YyrTestServer.await(() -> new ChatGroupDao().queryForId(gid) != null);
        assertEquals(3, new ChatGroupDao().queryForId(gid).userCount);
        // who is neither its creator nor a manager takes nobody out
        SessionUtils.removeIMPeople(RuntimeEnvironment.getApplication(), gid, zhang.getString("userId"));
        // The server refuses the member's removal request with this toast, and the membership row
        // stays live.
        YyrTestServer.await(() -> "只有群主和管理员可以移除成员".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(groupOf(zhang.getString("userId")) != null);

        TestUsers.login(app, "13900000011", "王药师");
        // The same call made as the creator succeeds: the removed member's row drops out while the
        // other member's stays.
        SessionUtils.removeIMPeople(RuntimeEnvironment.getApplication(), gid, zhang.getString("userId"));
        YyrTestServer.await(() -> groupOf(zhang.getString("userId")) == null);
        assertTrue(groupOf(li.getString("userId")) != null);
    }

    @Test
    public void tappingThePlainGroupsIconMakesAPlainGroup() {
        SessionUtils.checkIsOneCompanyGroup(host(), new ArrayList<>(Arrays.asList(li.getString("userId"), zhang.getString("userId"))));
        Intent[] started = new Intent[1];
        YyrTestServer.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        IMGruopCreateActivity screen = Robolectric.buildActivity(IMGruopCreateActivity.class, started[0]).setup().get();
        // Selects the plain group option instead of the company one before creating.
        screen.findViewById(R.id.iv_select_common).performClick();
        // the create button's work, without its guard against a second tap within a second
        screen.createIM();
        YyrTestServer.await(() -> groupOf(zhang.getString("userId")) != null);
        // A plain group is stored with no bizId.
        assertEquals(null, app.data.byField("im_groups", "gid", groupOf(zhang.getString("userId")).getString("gid")).getString("bizId"));
    }

    @Test
    public void peopleOfNoCommonCompanyGetAPlainGroupAtOnce() {
        // This user joins no company, so the members chosen below share none.
        JSONObject zhao = Users.signUp(app, "13900000014", "赵医生");
        SessionUtils.checkIsOneCompanyGroup(host(), new ArrayList<>(Arrays.asList(li.getString("userId"), zhao.getString("userId"))));
        // No screen is started here; the group appears on the server straight away.
        YyrTestServer.await(() -> groupOf(zhao.getString("userId")) != null);
        JSONObject group = app.data.byField("im_groups", "gid", groupOf(zhao.getString("userId")).getString("gid"));
        YyrTestServer.await(() -> group.getString("gname") != null);
        assertEquals(null, group.getString("bizId"));
        assertEquals("王药师、李药师、赵医生", group.getString("gname"));
    }
}
