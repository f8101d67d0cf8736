/*
 * Drives the join-team greeting screen under Robolectric, with a YyrTestServer set to answer the
 * apply path. setUp saves a signed-in user and registers the test on the default EventBus. The
 * test opens the screen with a team in the "pageInfo" extra, replaces the prefilled greeting and
 * taps send. It then waits for a RefreshDataEvent to reach the subscriber, and only after that
 * checks the recorded request body, the toast and the event. tearDown unregisters and stops the
 * server, so later tests start without this subscriber or responder.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.List;

/** Applying to join a team, as the team page opens it (extra pageInfo): the greeting goes to the team's admins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSayHelloAddTeamActivityTest {

    private YyrTestServer server;
    /**
     * Holds every RefreshDataEvent posted while the test is registered; the test treats it
     * becoming non-empty as the signal that the send has finished.
     */
    public final List<RefreshDataEvent> refreshes = new ArrayList<>();

    @Subscribe
    public void on(RefreshDataEvent e) {
        refreshes.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // Only the apply path is answered, and with an empty JSON object, so the send sees a
        // successful response that carries no fields.
        server = new YyrTestServer().answer("/company/teamApply/applyJoin", "{}");
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "me1";
        me.name = "王医生";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        // The greeting is prefilled from the saved user's name, which is asserted below, so the
        // user must be saved before the activity is built.
        me.save(123456L);
        // Registered before the screen exists, so an event posted during the send cannot be
        // missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is process-wide, so an instance left registered would keep
        // receiving events in later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void greetingIsSentAsAnApplicationToTheTeam() {
        TeamHomePageResponse team = new TeamHomePageResponse();
        team.id = "T1";
        team.teamName = "心内科团队";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YyrPlSayHelloAddTeamActivity.class)
                .putExtra("pageInfo", team);
        YyrPlSayHelloAddTeamActivity screen = Robolectric.buildActivity(YyrPlSayHelloAddTeamActivity.class, intent).setup().get();

        EditText greeting = screen.findViewById(R.id.request_edit);
        // The prefilled text is the format string filled first with the user's name and then the
        // team name, so changing either value in setUp or in the extra changes the expected text.
        assertEquals(screen.getString(R.string.yyr_pl_add_to_team_request, "王医生", "心内科团队"), greeting.getText().toString());
        greeting.setText("我是心内科王医生");
        screen.findViewById(R.id.top_left_txt).performClick();
        String done = screen.getString(R.string.yyr_pl_authentication_request_send_success);
        // Polls until the event arrives rather than sleeping a fixed time; the request, the toast
        // and the count are read only after this point.
        YyrTestServer.await(() -> !refreshes.isEmpty());

        String sent = server.request("/company/teamApply/applyJoin");
        // The whole recorded body is the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(sent, sent.contains("\"teamId\":\"T1\"") && sent.contains("我是心内科王医生"));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // Exactly one event is allowed; a second post from the same send would fail here.
        assertEquals(1, refreshes.size());
        assertEquals(90002, refreshes.get(0).tab);
    }
}
