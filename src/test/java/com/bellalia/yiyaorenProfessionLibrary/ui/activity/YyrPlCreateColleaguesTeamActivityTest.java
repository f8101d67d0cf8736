/*
 * Checks team creation against a YyrTestServer that answers /company/team/create with a fixed
 * team. Setup saves a signed-in user before the screen starts, and tearDown stops the server after
 * each test. A one-character name is rejected with a toast and nothing is sent. A valid name plus
 * an introduction is posted, the screen finishes, and the team detail screen starts with the
 * server's team as pageInfo.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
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

/**
 * Creating a team, as the people home's menu opens it: a name of 2-30 characters and the introduction go to
 * the server, and the new team's page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlCreateColleaguesTeamActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown. Its request() is null for a path nothing was
     * posted to.
     */
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "me1";
        me.name = "王医生";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        // Saved before the activity is built, so the screen finds a signed-in user with a token.
        me.save(123456L);
        // The fixed reply gives the team id T7, which the started page must carry.
        server = new YyrTestServer().answer("/company/team/create", "{\"id\":\"T7\",\"name\":\"心内科团队\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNamedTeamIsCreatedAndItsPageOpens() {
        YyrPlCreateColleaguesTeamActivity screen = Robolectric.buildActivity(YyrPlCreateColleaguesTeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YyrPlCreateColleaguesTeamActivity.class)).setup().get();
        EditText name = screen.findViewById(R.id.circle_name_et);

        name.setText("心");
        screen.findViewById(R.id.next_btn).performClick();
        // The toast shows the length rule for a one-character name.
        assertEquals(screen.getString(R.string.yyr_pl_team_length_validate), ShadowToast.getTextOfLatestToast());
        // Validation happens before any request, so the path has no recorded body.
        assertNull("a 1-character name is not sent", server.request("/company/team/create"));

        name.setText("心内科团队");
        ((EditText) screen.findViewById(R.id.circle_introduce_et)).setText("心内科医生与药师");
        screen.findViewById(R.id.next_btn).performClick();
        // The screen finishing marks the request as done and the page as started.
        YyrTestServer.await(screen::isFinishing);

        String sent = server.request("/company/team/create");
        // The name goes out as the JSON field teamName, and the introduction is only checked to
        // appear somewhere in the body.
        assertTrue(sent, sent.contains("\"teamName\":\"心内科团队\"") && sent.contains("心内科医生与药师"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YyrPlDepartmentDetailActivity.class.getName(), page.getComponent().getClassName());
        TeamHomePageResponse team = (TeamHomePageResponse) page.getSerializableExtra("pageInfo");
        assertEquals("T7", team.id);
        // The page is told that the team was just created.
        assertTrue(team.isNewCreate);
    }
}
