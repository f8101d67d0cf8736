/*
 * One test opens DoctorFriendActivity by class name against a YyrTestServer. setUp creates a new
 * server for each test and stores a logged-in user, and tearDown stops the server. The server is
 * given a canned one-doctor friends page. The test checks that the request asked for friendType=3
 * and that the row shows the doctor and opens DoctorFriendDetailsActivity with his id.
 */
package com.bellalia.videolink.activity.contact.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Doctor friends (a Kotlin screen), opened by class name from the circle's main list: the server's
 * doctors are listed; a row opens the doctor's details.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorFriendActivityTest {
    private YyrTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new YyrTestServer();
        // A stored logged-in user is needed so the screen sends its friends request as that user.
        SplashActivityTest.storeLoggedInUser("张医生");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void doctorsAreListedAndARowOpensTheDetails() {
        // The canned answer holds one doctor with userId 61 and userType 3.
        server.answer("/health/user/common/friends", "{\"total\":1,\"pageData\":[{\"userId\":61,\"name\":\"郑医生\",\"status\":1,"
                + "\"headPicFileName\":\"\",\"telephone\":\"\",\"userType\":3,"
                + "\"doctor\":{}}]}");
        Intent byName = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bellalia.videolink.activity.contact.doctor.DoctorFriendActivity");
        DoctorFriendActivity friends = Robolectric.buildActivity(DoctorFriendActivity.class, byName).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) friends.findViewById(R.id.rv_friends)).getRefreshableView();
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // The server records each request, so the query can be checked for the doctor friend type.
        assertTrue(server.request("/health/user/common/friends").contains("friendType=3"));
        // Measure specs of 0 are UNSPECIFIED, which lets the list size itself before the fixed
        // layout that creates its holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("郑医生", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        Intent details = shadowOf(friends).getNextStartedActivity();
        assertEquals(DoctorFriendDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The JSON gave userId as the number 61; the details intent carries it as the string "61".
        assertEquals("61", details.getStringExtra("userId"));
    }
}
