/*
 * Checks the new-friend unread count the IM service reports. A system add-friend conversation with
 * 3 unread is saved, read back through getUnReadAddFriendCount, cleared with clearUnRead and read
 * again as 0.
 */
package com.bellalia.yiyaorenim.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.yiyaorenim.im.SessionGroupId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IM service other modules get from the router: unread counts of the new-friend requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ImServicesTest {

    /**
     * The service as other modules get it, through the router's navigation().
     */
    private IImServices services;

    @Before
    public void setUp() {
        // the IM store is per user and per application: drop what an earlier test opened
        ImDbHelper.closeAll();
        // Reopens the store for user u1, so the saved conversation lands in this test's database.
        ImSdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), "/tmp/a", "/tmp/v", "/tmp/vi", "/tmp/p");
        ImSdk.getInstance().initUser("tok", "u1", "王医生", "王医生", "", false);
        services = YiyaorenIMapiPaths.IImServices.navigation();
    }

    @After
    public void tearDown() {
        ImDbHelper.closeAll();
    }

    @Test
    public void newFriendRequestsCountUntilCleared() {
        // The router hands back the module's ImServices implementation.
        assertTrue(services instanceof ImServices);
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = SessionGroupId.system_addFriend;
        po.bizType = "GROUP_0001";
        po.unreadCount = 3;
        // The record under system_addFriend with unreadCount 3 is the source of the count of 3
        // checked below.
        new ChatGroupDao().saveGroup(po);

        assertEquals(3, services.getUnReadAddFriendCount());
        // clearUnRead returns true here, and afterwards the same count reads 0.
        assertTrue(services.clearUnRead(SessionGroupId.system_addFriend));
        assertEquals(0, services.getUnReadAddFriendCount());
    }
}
