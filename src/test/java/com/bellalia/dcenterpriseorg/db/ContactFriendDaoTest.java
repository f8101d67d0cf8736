/*
 * Stores three friends of organisation o1 through ContactFriendDao, one of them with an empty
 * name. It searches them by the phone prefix they all share, so only the order of the result
 * decides the test.
 */
package com.bellalia.dcenterpriseorg.db;

import static org.junit.Assert.assertEquals;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The cached friends: search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class ContactFriendDaoTest {

    /** Rule: a search lists the named friends in name order and a friend with no name after them. */
    @Test
    public void searchPutsAFriendWithNoNameLast() {
        ArrayList<FriendsEntity> friends = new ArrayList<>();
        // Each row is userId, name, telephone. All three numbers start with 138, so the search
        // returns every one.
        for (String[] p : new String[][]{{"f1", "", "13800000001"}, {"f2", "李四", "13800000002"}, {"f3", "张三", "13800000003"}}) {
            FriendsEntity f = new FriendsEntity();
            f.userId = p[0];
            f.name = p[1];
            f.telephone = p[2];
            f.deptId = "d1";
            f.deptName = "销售部";
            friends.add(f);
        }
        ContactFriendDao dao = new ContactFriendDao();
        dao.addAndUpdataCompanyContactLis(friends, "o1");
        List<String> names = new ArrayList<>();
        for (FriendsEntity f : dao.querySearch("138")) names.add(f.name);
        // The empty name was inserted first yet is expected last, after 张三 and then 李四.
        assertEquals(List.of("张三", "李四", ""), names);
    }
}
