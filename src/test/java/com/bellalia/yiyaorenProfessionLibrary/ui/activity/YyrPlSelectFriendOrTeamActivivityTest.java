/*
 * Checks the friends screen as it is reached through the generated router path. A plain host
 * activity starts it through the route builder, and the recorded Intent is then built into the
 * real screen so every extra the route set is kept. The server answers the friends call with five
 * users, one of them of another user type, and answers the name lookup with four names. The test
 * waits for four shown rows, checks that the lookup request leaves out the other type, and checks
 * the grouping order. It then clicks a row and checks the Intent that opens the contact page.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellalia.android.auto.router.YiyaorenProfessionLibraryapi.proxy.YiyaorenProfessionLibraryapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * "My friends", as a new-friend IM notice opens it (route PROFESSION_SELECT_COLLEAGUE, todetail 1): the friends of
 * the app's user type come grouped by the initial of their name, "#" (no initial) last; a tap opens the contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class YyrPlSelectFriendOrTeamActivivityTest {

    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        YiYaoRenUser me = new YiYaoRenUser();
        me.userId = "me1";
        me.name = "王医生";
        me.loginInfo = new YiYaoRenUser.Login();
        me.loginInfo.access_token = "tok";
        me.save(123456L);
        // The friends answer carries user types but no names, and the lookup answer carries the
        // names, so the screen has to join the two answers by userId to show a row.
        server = new YyrTestServer()
                .answer("/health/user/common/friends", "[{\"userId\":\"u1\",\"userType\":\"17\"},{\"userId\":\"u2\",\"userType\":\"17\"},"
                        + "{\"userId\":\"u3\",\"userType\":\"17\"},{\"userId\":\"u4\",\"userType\":\"17\"},{\"userId\":\"u9\",\"userType\":\"16\"}]")
                .answer("/base-org/user/query/list/userIds", "[{\"userId\":\"u1\",\"name\":\"王五\"},{\"userId\":\"u2\",\"name\":\"123\"},"
                        + "{\"userId\":\"u3\",\"name\":\"Bob\"},{\"userId\":\"u4\",\"name\":\"李四\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the person rows the list shows. It removes the HeaderViewListAdapter wrapper added
     * for the pull-to-refresh header, then keeps only items that are YyrPlBasePersonData, so items
     * of any other type are skipped.
     */
    private static List<YyrPlBasePersonData> people(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<YyrPlBasePersonData> people = new ArrayList<>();
        // The a != null check in the loop condition turns a missing adapter into zero rows instead
        // of a NullPointerException, which lets the await below poll before loading ends.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof YyrPlBasePersonData) {
                people.add((YyrPlBasePersonData) a.getItem(i));
            }
        }
        return people;
    }

    @Test
    public void friendsAreGroupedByInitialAndOpenTheirContactPage() {
        // The route's start takes an activity, so a started host is built first; Robolectric
        // records the launch on the application instead of running it.
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YiyaorenProfessionLibraryapiPaths.PROFESSION_SELECT_COLLEAGUE.create().setNotshowcircle(1001)
                .setNotshowselecth(1000).setTodetail(1).setTitle("我的好友").start(chat);
        // getNextStartedActivity removes the recorded Intent from the queue, so it is read once
        // here and reused to build the screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YyrPlSelectFriendOrTeamActivivity.class.getName(), started.getComponent().getClassName());
        YyrPlSelectFriendOrTeamActivivity screen =
                Robolectric.buildActivity(YyrPlSelectFriendOrTeamActivivity.class, started).setup().get();

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // The count is four, not five: the friend of the other user type must never become a row.
        YyrTestServer.await(() -> people(list).size() == 4);
        // this app (视讯通, user type 17) looks up only the friends of its own user type
        String lookup = server.request("/base-org/user/query/list/userIds");
        assertTrue(lookup, lookup.contains("u4") && !lookup.contains("u9"));
        List<String> shown = new ArrayList<>();
        for (YyrPlBasePersonData p : people(list)) {
            // Writing each row as letter:name lets a single list comparison check both the group
            // letter and the order.
            shown.add(p.letter + ":" + p.name);
        }
        List<String> expected = new ArrayList<>();
        expected.add("B:Bob");
        expected.add("L:李四");
        expected.add("W:王五");
        // The name that starts with a digit has no letter initial, so it falls under "#" after
        // every lettered group.
        expected.add("#:123");
        assertEquals(expected, shown);

        // the screen counts position 0 as the list's pull-to-refresh header, so the second row, 李四, is position 2
        list.performItemClick(list, 2, 0);
        // Read from the screen's own shadow, because the screen itself starts the contact page,
        // unlike the route launch above, which was recorded on the application.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u4", detail.getStringExtra(ContactDetailActivity.USER_ID));
    }
}
