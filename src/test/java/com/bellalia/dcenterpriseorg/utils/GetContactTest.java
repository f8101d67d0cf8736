/*
 * Runs the company address-book sync twice for organisation 7 against a stub server. The first
 * sync asks with updateTime=0 and stores both returned contacts. The second answer carries only a
 * renamed u1. The test checks that the second request sends the first answer's produceTime of 5,
 * and that the row is replaced rather than added.
 */
package com.bellalia.dcenterpriseorg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job: the company address book is synced from the server into the local contact table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class GetContactTest {

    @Test
    public void syncStoresTheCompanyContactsAndUpdatesThemLater() throws Exception {
        DcUser user = new DcUser();
        user.commonUser.userId = "me";
        user.commonUser.token = "t";
        // A signed-in user with id and token is stored before the sync runs.
        DcUserDB.getUserHandle().edit(1L).resetUser(user).commit();
        YyrTestServer server = new YyrTestServer().answer("/base-org/org/contacts/query/orgId/7",
                "{\"produceTime\":5,\"updatedList\":["
                        + "{\"userId\":\"u1\",\"name\":\"张三\",\"orgId\":\"7\",\"deptId\":\"d1\",\"deptName\":\"销售部\",\"status\":\"1\"},"
                        + "{\"userId\":\"u2\",\"name\":\"李四\",\"orgId\":\"7\",\"deptId\":\"d2\",\"deptName\":\"市场部\",\"status\":\"1\"}]}");

        // getPeople is given null as its first argument. The rows appear in the table later, hence
        // the wait.
        GetContact.getInstance().getPeople(null, "7");
        YyrTestServer.await(() -> size(new CompanyContactDao().queryAllCompany("7")) == 2);
        List<CompanyContactListEntity> stored = new CompanyContactDao().queryAllCompany("7");
        assertEquals(2, size(stored));
        String first = server.request("/base-org/org/contacts/query/orgId/7");
        // The message argument prints the whole request if the check fails.
        assertTrue(first, first.contains("updateTime=0"));

        // the next sync asks for changes since the last produceTime and updates the row in place
        server.answer("/base-org/org/contacts/query/orgId/7",
                "{\"produceTime\":9,\"updatedList\":[{\"userId\":\"u1\",\"name\":\"张三丰\",\"orgId\":\"7\",\"deptId\":\"d1\",\"deptName\":\"销售部\",\"status\":\"1\"}]}");
        // Clearing the recorded requests makes index 0 the second sync's request.
        server.requests.clear();
        GetContact.getInstance().getPeople(null, "7");
        YyrTestServer.await(() -> "张三丰".equals(new CompanyContactDao().queryByUserId("u1").name));
        assertEquals("张三丰", new CompanyContactDao().queryByUserId("u1").name);
        // There are still two rows: u1 is updated by userId, and u2 is kept although the delta
        // leaves it out.
        assertEquals(2, size(new CompanyContactDao().queryAllCompany("7")));
        assertTrue(server.requests.get(0), server.requests.get(0).contains("updateTime=5"));
    }

    /**
     * A null list counts as size 0, so the wait keeps polling instead of throwing while nothing is
     * stored.
     */
    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
