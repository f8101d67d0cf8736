/*
 * Drives the organisation creation screen against the AppServer from SharedTestServer, with a user
 * logged in before each test. One test submits a padded name and checks the stored row, the
 * creator's admin right, the success dialog and toast, the screen closing after two seconds of
 * main-looper time, and the server's refusal of a repeated name. The other checks that a blank
 * name is refused on the device. open is also called by other tests that need an organisation
 * created the same way.
 */
package com.bellalia.mumcircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.clouddisk.FakeCloudServer;
import com.bellalia.mumcircle.views.SuccessDialog;
import com.bellalia.yiyaorenim.R;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.SharedTestServer;
import com.bellalia.common.TestUsers;
import com.bellalia.dcuser.model.data.DcUserDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppServer;
import server.CirclePaths;
import server.Users;

/** On the server stand-in: create an organisation, opened by class name as the "me" page does when the user has none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class CreateOrgActivityTest {
    private AppServer app;

    @Before
    public void setUp() throws Exception {
        app = SharedTestServer.app();
        // Logging in here gives every test a token, which the create request and the admin check
        // below rely on.
        TestUsers.login(app, "13800000001", "张三");
    }

    /**
     * setup runs the activity through create, start and resume, so its views are ready to use when
     * open returns.
     */
    public static CreateOrgActivity open() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.bellalia.mumcircle.activity.CreateOrgActivity");
        return Robolectric.buildActivity(CreateOrgActivity.class, intent).setup().get();
    }

    @Test
    public void theOrganisationIsStoredWithItsMaker_theSuccessDialogShows_andTheScreenClosesAfterTwoSeconds() {
        CreateOrgActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("  星辰医疗 ");
        activity.findViewById(R.id.tv_create_org).performClick();

        FakeCloudServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        JSONObject org = app.data.byField("orgs", "name", "星辰医疗");
        // The creator is found by the token the login stored, resolved to a user id on the server.
        assertTrue(CirclePaths.isCompanyAdmin(app, org.getString("id"), Users.byToken(app, DcUserDB.getToken()).getIntValue("userId")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("企业已创建，等待审核", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(ShadowToast.showedToast("创建成功"));
        // Advancing the main looper by 2000 ms runs the delayed close; afterwards the screen must
        // be finishing and the dialog dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isShowing());

        // the same name again: the server's refusal is shown
        CreateOrgActivity again = open();
        ((EditText) again.findViewById(R.id.et_org_name)).setText("星辰医疗");
        // A second create with the same name must come back refused, with the server's message
        // shown as a toast.
        again.findViewById(R.id.tv_create_org).performClick();
        FakeCloudServer.idleUntil(() -> "该机构名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // Still a single row, so the refused request stored nothing; this assumes the table held
        // no organisation before the test.
        assertEquals(1, app.data.table("orgs").size());
    }

    @Test
    public void aBlankNameIsRefusedWithoutARequest() {
        CreateOrgActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("   ");
        activity.findViewById(R.id.tv_create_org).performClick();
        // Idling the main looper runs whatever the click posted, so the toast check and the empty
        // orgs table show that no request was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.data.table("orgs").isEmpty());
    }
}
