package com.bellalia.videolink.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.activity.me.CompanyActivity;
import com.bellalia.videolink.activity.me.SettingActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;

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
}
