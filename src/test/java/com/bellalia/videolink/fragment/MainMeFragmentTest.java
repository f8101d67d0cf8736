package com.bellalia.videolink.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.videolink.activity.contact.NewContactActivityTest;
import com.bellalia.videolink.activity.me.PersonalAccountActivity;
import com.bellalia.videolink.activity.me.RoomsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.EnterprisePaths;
import server.Users;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.activity.me.CompanyActivity;
import com.bellalia.videolink.activity.me.SettingActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.bellalia.mumcircle.activity.CreateOrgActivity;
import com.bellalia.mumcircle.activity.CreateOrgActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "me" tab shows the user and the organisation the server gives; its rows open their screens, the
 * organisation row the organisation when there is one, else the create-organisation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // the meeting tab, the main screen's first, asks for its banners
        server.answer("/meeting/videocomm/app/getHomeConfig", "{\"bannerList\":[]}");
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void organisationIsShownAndItsRowOpensIt() {
        server.answer("/base-org/user/query/userId/1001", "{\"orgInfo\":[{\"orgName\":\"仁心医院\",\"companyId\":\"c-7\","
                + "\"nickName\":\"张主任\"}]}");
        MainActivity main = openMeTab();
        TextView org = main.findViewById(R.id.tv_org);
        YyrTestServer.await(() -> "仁心医院".contentEquals(org.getText()));
        assertEquals("张医生", ((TextView) main.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());

        main.findViewById(R.id.fl_org).performClick();
        assertEquals(CompanyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOrganisationTheRowOpensCreateOrganisation() {
        server.answer("/base-org/user/query/userId/1001", "{\"orgInfo\":[]}");
        MainActivity main = openMeTab();
        TextView org = main.findViewById(R.id.tv_org);
        String none = main.getString(R.string.no_ownership_apply_to_become_a_business);
        YyrTestServer.await(() -> none.contentEquals(org.getText()));
        main.findViewById(R.id.fl_org).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals("com.bellalia.mumcircle.activity.CreateOrgActivity", create.getComponent().getClassName());
    }

    /**
     * On the server stand-in: the me tab shows the user's personal meeting number (made on the first ask), the
     * count of the user's rooms and the seed's apps; the rooms row opens the rooms list, the personal room its account, and a new name
     * typed there is kept by the server and shown.
     */
    @Test
    public void meetingNumberIsShownAndTheRoomCanBeRenamed() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject me = TestUsers.login(app, "13800000081", "张医生");
        // as initSDK's ImSdk.changeIp does with the setting's address (the rename is sent there)
        com.bellalia.imsdk.net.PollingURLs.setBaseUrl(System.getProperty("bellalia.envi.0"));
        MainActivity main = openMeTab();
        String number = String.format("8%08d", me.getIntValue("userId"));
        TextView shown = main.findViewById(R.id.tv_meeting_number);
        String expected = main.getString(R.string.meeting_number_xx, number.replaceAll("(.{3})", "$1 ").trim());
        YyrTestServer.await(() -> expected.contentEquals(shown.getText()));
        assertEquals(expected, shown.getText().toString());
        TextView count = main.findViewById(R.id.tv_expire);
        YyrTestServer.await(() -> main.getString(R.string.xx_pcs, 1).contentEquals(count.getText()));
        assertEquals(main.getString(R.string.xx_pcs, 1), count.getText().toString());
        // the mine-tab apps of the seed (no organisation: all of them)
        RecyclerView apps = main.findViewById(R.id.rv_app);
        YyrTestServer.await(() -> apps.getAdapter().getItemCount() == 2);
        assertEquals(2, apps.getAdapter().getItemCount());

        main.findViewById(R.id.fl_personal_account).performClick();
        Intent roomsIntent = shadowOf(main).getNextStartedActivity();
        RoomsActivity rooms = Robolectric.buildActivity(RoomsActivity.class, roomsIntent).setup().get();
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        YyrTestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        NewContactActivityTest.row(list, list.getAdapter().getItemCount() - 1).itemView.performClick();
        YyrTestServer.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        PersonalAccountActivity account = Robolectric.buildActivity(PersonalAccountActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        RecyclerView head = ((PullToRefreshRecyclerView) account.findViewById(R.id.rv_list)).getRefreshableView();
        YyrTestServer.await(() -> head.getAdapter().getItemCount() > 0);
        NewContactActivityTest.row(head, 0).itemView.findViewById(R.id.ll_name).performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("  ");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals(account.getString(R.string.please_enter_the_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_input)).setText("心内科会议室");
        edit.findViewById(R.id.btn_confirm).performClick();
        YyrTestServer.await(() -> "心内科会议室".equals(app.data.byField("shellRooms", "meetingNumber", number).getString("name")));
        assertEquals("心内科会议室", app.data.byField("shellRooms", "meetingNumber", number).getString("name"));
    }

    /**
     * On the server stand-in: with an organisation, the me tab lists its apps, those that need a grant only for the
     * users the server grants them (its admins): the maker sees three apps, a colleague who joined two.
     */
    @Test
    public void anOrganisationsGrantedAppsAreShownToItsAdminOnly() throws Exception {
        AppServer app = SharedTestServer.app();
        JSONObject nurse = Users.signUp(app, "13800000084", "李护士");
        TestUsers.login(app, "13800000083", "张医生");
        CreateOrgActivity org = CreateOrgActivityTest.open();
        ((EditText) org.findViewById(com.bellalia.yiyaorenim.R.id.et_org_name)).setText("仁心医院");
        org.findViewById(com.bellalia.yiyaorenim.R.id.tv_create_org).performClick();
        YyrTestServer.await(() -> !app.data.table("orgs").isEmpty());
        // the colleague joins on the organisation's invitation page
        EnterprisePaths.join(app, app.data.table("orgs").get(0).getString("id"), nurse.getString("userId"), null);

        RecyclerView apps = openMeTab().findViewById(R.id.rv_app);
        YyrTestServer.await(() -> apps.getAdapter().getItemCount() == 3);
        assertEquals(3, apps.getAdapter().getItemCount());

        TestUsers.login(app, "13800000084", "李护士");
        RecyclerView nurseApps = openMeTab().findViewById(R.id.rv_app);
        YyrTestServer.await(() -> nurseApps.getAdapter().getItemCount() > 0);
        assertEquals(2, nurseApps.getAdapter().getItemCount());
    }
}
