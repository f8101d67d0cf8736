package com.bellalia.videolink.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Friend applications, opened from the friends tab's head: received ones and my own ones under their
 * own headings; agreeing to a received one sends it and marks it approved.
 */
@RunWith(RobolectricTestRunner.class)
public class NewContactActivityTest {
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

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void applicationsAreGroupedAndAgreeingApprovesOne() {
        server.answer("/health/user/my/friendApply/page", "{\"total\":2,\"pageData\":["
                + "{\"id\":71,\"applyType\":1,\"status\":1,\"name\":\"孙医生\"},"
                + "{\"id\":72,\"applyType\":2,\"status\":1,\"name\":\"周医生\"}]}");
        server.answer("/health/user/deal/friendApply", "{}");
        NewContactActivity screen = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_contact_apply);
        YyrTestServer.await(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // received first, then my own requests, each under its heading
        assertEquals(screen.getString(R.string.i_received_the_application),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("周医生", text(list, 1, R.id.tv_name));
        assertEquals(screen.getString(R.string.waiting_for_consent), text(list, 3, R.id.tv_apply));
        assertFalse(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_apply).hasOnClickListeners());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_apply).performClick();
        YyrTestServer.await(() -> server.request("/health/user/deal/friendApply") != null);
        String sent = server.request("/health/user/deal/friendApply");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("id=72") && sent.contains("status=2"));
        YyrTestServer.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return screen.getString(R.string.approved).equals(text(list, 1, R.id.tv_apply));
        });
        assertEquals(screen.getString(R.string.approved), text(list, 1, R.id.tv_apply));
    }
}
