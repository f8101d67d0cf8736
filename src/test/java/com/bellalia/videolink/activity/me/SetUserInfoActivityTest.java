package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The profile, opened from the "me" tab: the stored name and number, then the department, job and e-mail
 * the server gives; the name row opens the name editor with the name, the QR row the QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {
    private YyrTestServer server;
    private ActivityController<SetUserInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        // the screen registers on the shared EventBus until it is destroyed
        controller.destroy();
        server.stop();
    }

    @Test
    public void profileShowsStoredAndServerDetails() {
        server.answer("/base-org/user/query/userId/1001", "{\"emailAddress\":\"zhang@example.org\",\"orgInfo\":"
                + "[{\"orgName\":\"仁心医院\",\"deptId\":\"d-1\",\"deptName\":\"内科\",\"position\":\"主任\"}]}");
        controller = Robolectric.buildActivity(SetUserInfoActivity.class).setup();
        SetUserInfoActivity profile = controller.get();
        assertEquals("张医生", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13800138000", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        TextView dept = profile.findViewById(R.id.tv_dept_name);
        YyrTestServer.await(() -> "内科".contentEquals(dept.getText()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_dept).getVisibility());
        assertEquals("主任", ((TextView) profile.findViewById(R.id.tv_job_title)).getText().toString());
        assertEquals("zhang@example.org", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());

        profile.findViewById(R.id.fl_user_name).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(SetUserNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张医生", edit.getStringExtra("name"));
        profile.findViewById(R.id.iv_qr_code).performClick();
        assertEquals(MeQrCodeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
