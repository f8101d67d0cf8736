/*
 * Checks the organisation screen against a per-test server whose answers are set path by path,
 * with a stored logged-in user and one cached organisation whose id appears in the request paths.
 * Each test scripts the organisation-info answer before building the screen, then waits for that
 * answer to change the views. The leader id and manager list decide whether the admin row or the
 * quit button shows. The quit test also checks that the quit request goes out only after the
 * confirmation dialog's button is pressed.
 */
package com.bellalia.videolink.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My organisation, opened from the "me" tab: the cached organisation is named; a manager sees the admin
 * row with the manager count, a member the quit button, which asks first and then leaves the organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyActivityTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        SplashActivityTest.storeLoggedInUser("张医生");
        // Clears any function list cached by an earlier test before the screen reads it.
        OrgDataUtils.setFunctionList(null);
        // Caches one organisation with id c-7; that id is what the company/info and quit paths
        // below end with.
        OrgDataUtils.setCompanyInfo(RuntimeEnvironment.getApplication(),
                "{\"orgList\":[{\"id\":\"c-7\",\"name\":\"仁心医院\",\"type\":1}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void managerSeesTheAdminRow() {
        // Leader 1001 is the stored user's id, so this user is a manager; the list has two
        // managers, which the count must show as 2.
        server.answer("/sxt-facade/company/info/c-7", "{\"leaderUserId\":1001,\"managerList\":[{\"userId\":\"1001\"},{\"userId\":\"9\"}]}");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        assertEquals("仁心医院", ((TextView) company.findViewById(com.chinamediportal.videolink.R.id.tv_company_name)).getText().toString());
        View admin = company.findViewById(R.id.ll_admin);
        TextView count = company.findViewById(R.id.tv_admin_count);
        // the answer's callback shows the row, then sets its count
        YyrTestServer.await(() -> admin.getVisibility() == View.VISIBLE && "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());
        // A manager gets no quit button.
        assertEquals(View.GONE, company.findViewById(R.id.tv_exit_company).getVisibility());
    }

    @Test
    public void memberQuitsAfterConfirming() {
        // User 9 is both the leader and the only manager, so the stored user is a plain member.
        server.answer("/sxt-facade/company/info/c-7", "{\"leaderUserId\":9,\"managerList\":[{\"userId\":\"9\"}]}");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        View quit = company.findViewById(R.id.tv_exit_company);
        // The admin row being gone may hold before the answer arrives, so the wait also needs the
        // info request to have been made.
        YyrTestServer.await(() -> company.findViewById(R.id.ll_admin).getVisibility() == View.GONE
                && server.request("/sxt-facade/company/info/c-7") != null);
        assertEquals(View.VISIBLE, quit.getVisibility());

        quit.performClick();
        // The click shows a confirmation dialog instead of quitting at once.
        MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Nothing has gone to the quit path before the user confirms.
        assertTrue(server.request("/base-org/org/member/quit/c-7") == null);
        // Pressing btn1 leads to the quit request and the screen finishing.
        ask.btn1.performClick();
        YyrTestServer.await(company::isFinishing);
        // The quit request was recorded under the organisation's id.
        assertNotNull(server.request("/base-org/org/member/quit/c-7"));
        assertTrue(company.isFinishing());
    }
}
