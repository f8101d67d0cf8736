/*
 * Checks that the meeting tab's notice list shows only the user's sessions of bizType pub_017 and
 * that a row opens FeedbackChatActivity for that session. setUp resets the shared IM state: it
 * closes open databases, initialises ImSdk for user 1001 and zeroes the fast-click guard. The test
 * writes two groups straight into that user's ChatGroupDao store before the screen opens. tearDown
 * closes the databases again so the next test starts from an empty store.
 */
package com.bellalia.videolink.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.SplashActivityTest;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.videolink.im.view.SessionListViewV2;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The notice list of the meeting tab: only the customer-service sessions (bizType pub_017) of the user are
 * listed, and a row opens that session's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyChatListActivityTest {

    @Before
    public void setUp() throws Exception {
        SplashActivityTest.storeLoggedInUser("张医生");
        // the IM store of this run and user, as initSDK sets it up (the suite shares ImSdk)
        ImDbHelper.closeAll();
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "", "", "", "");
        // The user id here must match the "1001" that the test's ChatGroupDao is built with, or
        // the saved groups land in a store the screen does not read.
        ImSdk.getInstance().initUser("token-1001", "1001", "张医生", "张医生", "", false);
        // the fast-click guard keeps the last click time of an earlier test's clock
        Field last = CommonUtils.class.getDeclaredField("sLastClick");
        last.setAccessible(true);
        // Zero puts the last click far in the past, so the row click at the end of the test is not
        // dropped as a repeat.
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    private static ChatGroupPo group(String id, String name, String bizType) {
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = id;
        po.name = name;
        po.bizType = bizType;
        po.updateStamp = 1;
        return po;
    }

    @Test
    public void customerServiceSessionsAreListedAndOpen() {
        ChatGroupDao dao = new ChatGroupDao(RuntimeEnvironment.getApplication(), "1001");
        dao.saveGroup(group("cs-1", "客服", "pub_017"));
        // Two groups saved, only one of them pub_017: a list count of 1 shows that the other
        // bizType was filtered out.
        dao.saveGroup(group("g-2", "内科群", "1_1"));
        NotifyChatListActivity notices = Robolectric.buildActivity(NotifyChatListActivity.class).setup().get();
        SessionListViewV2 list = notices.findViewById(R.id.lv);
        // The list fills after the screen's setup returns, so the count is polled before it is
        // asserted.
        YyrTestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, notices.findViewById(com.bellalia.appalatform.R.id.tv_empty).getVisibility());

        ListAdapter adapter = list.getAdapter();
        // The row view is built from the adapter with no recycled view, and position 0 is the only
        // row.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        Intent chat = shadowOf(notices).getNextStartedActivity();
        assertEquals(FeedbackChatActivity.class.getName(), chat.getComponent().getClassName());
        // The extras carry the saved group's own id and name, not the other group's.
        assertEquals("cs-1", chat.getStringExtra("intent_extra_group_id"));
        assertEquals("客服", chat.getStringExtra("intent_extra_group_name"));
    }
}
