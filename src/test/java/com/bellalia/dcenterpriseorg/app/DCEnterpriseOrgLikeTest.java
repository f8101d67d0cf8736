/*
 * Checks the module's ORM upgrade hook. The test puts one row into each of four stores, runs
 * onOrmUpgrade from an old version to 15, and counts what remains. The fields hold the module
 * singleton and the shared SQLite connection source; the test sets them first and fill and counts
 * use them. The cases show which caches the steps from 12 and from 11 clear, and that an upgrade
 * from 15 to 15 removes nothing.
 */
package com.bellalia.dcenterpriseorg.app;

import static org.junit.Assert.assertEquals;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.dcenterpriseorg.db.CallHistoryDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ORM upgrade steps of the enterprise module: which cached tables each old version loses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class DCEnterpriseOrgLikeTest {

    private DCEnterpriseOrgLike module;
    private ConnectionSource cs;

    /**
     * Adds one contact, one doctor, one friend and one call-history entry. Repeated fills still
     * leave one row per table, as the final counts of 1 show.
     */
    private void fill() throws Exception {
        CompanyContactListEntity contact = new CompanyContactListEntity();
        contact.indexId = "u1o1";
        contact.userId = "u1";
        module.getContactListDao().createOrUpdate(contact);
        Doctor doctor = new Doctor();
        doctor.userId = "d1";
        module.getDoctorDao().createOrUpdate(doctor);
        FriendsEntity friend = new FriendsEntity();
        friend.userId = "f1";
        BellaliaSqlLite.getHelper().getDao(FriendsEntity.class).createOrUpdate(friend);
        CallHistoryDao.getInstance().addHistory("u1", "张三", "", "", 17, contact);
    }

    /**
     * The order is contacts, doctors, friends, call history, and the assertions index the array by
     * that order.
     */
    private long[] counts() throws Exception {
        return new long[]{
                module.getContactListDao().countOf(),
                module.getDoctorDao().countOf(),
                BellaliaSqlLite.getHelper().getDao(FriendsEntity.class).countOf(),
                CallHistoryDao.getInstance().queryList().size()};
    }

    @Test
    public void upgradeDropsTheCachesOfItsVersionSteps() throws Exception {
        module = DCEnterpriseOrgLike.getInstance();
        cs = BellaliaSqlLite.getHelper().getConnectionSource();
        // The module's version must be 15, the target used in every upgrade call below.
        assertEquals(15, module.getOrmVersion());

        fill();
        module.onOrmUpgrade(null, cs, 12, 15);
        // from 12: contacts and friends are re-fetched, doctors and call history stay
        long[] c = counts();
        assertEquals(0, c[0]);
        assertEquals(1, c[1]);
        assertEquals(0, c[2]);
        assertEquals(1, c[3]);

        fill();
        // From 11 the doctor cache is cleared as well as contacts and friends. Call history
        // survives every case here.
        module.onOrmUpgrade(null, cs, 11, 15);
        c = counts();
        assertEquals(0, c[0]);
        assertEquals(0, c[1]);
        assertEquals(0, c[2]);
        assertEquals(1, c[3]);

        // a current database keeps everything
        fill();
        module.onOrmUpgrade(null, cs, 15, 15);
        c = counts();
        assertEquals(1, c[0]);
        assertEquals(1, c[1]);
        assertEquals(1, c[2]);
        assertEquals(1, c[3]);
    }
}
