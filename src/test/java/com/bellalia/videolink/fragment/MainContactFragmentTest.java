/*
 * Opens the main screen, switches to the friends tab and checks that the two friends answered by
 * the test server are listed after a header row. It then checks that clicking the second friend
 * starts ContactDetailsActivity with that friend's userId. A fresh YyrTestServer per test answers
 * the meeting tab's banner request, because that tab loads first.
 */
package com.bellalia.videolink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.activity.contact.ContactDetailsActivity;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The friends tab of the main screen lists the friends the server gives; a row opens the contact's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MainContactFragmentTest {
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

    @Test
    public void friendsAreListedAndARowOpensTheDetails() {
        // Two friends with userIds 31 and 32 on page 0; with the header this gives the adapter
        // count of 3 awaited below.
        server.answer("/health/user/videoCommunication/friends", "{\"total\":2,\"pageIndex\":0,\"pageData\":["
                + "{\"userId\":31,\"name\":\"李医生\"},{\"userId\":32,\"name\":\"赵护士\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_contact).performClick();
        // Idling lets the tab switch's fragment transaction run, so findFragmentByTag("contact")
        // finds the fragment and its view.
        ShadowLooper.idleMainLooper();
        MainContactFragment tab = (MainContactFragment) main.getSupportFragmentManager().findFragmentByTag("contact");
        RecyclerView list = ((PullToRefreshRecyclerView) tab.getView().findViewById(R.id.rv_friends)).getRefreshableView();
        // the friends header comes first, then one row a friend
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(server.request("/health/user/videoCommunication/friends"));
        // A RecyclerView only binds view holders during layout; a 1080 by 1920 pass leaves room
        // for all three items, so position 2 has a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 2 is the second friend, since 0 is the header and 1 the first friend.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("赵护士", ((TextView) row.itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        // 32 is the userId sent for the second friend.
        assertEquals(32, details.getIntExtra("userId", 0));
    }
}
