/*
 * Stores the keys of uploaded stats files in the VMeetingBigUrl table, through an ORMLite Dao from
 * the shared helper. Callers save keys, read them all in id order, and then delete every row up to
 * the last id they handled.
 */
package com.bellalia.agoravideo.db.dao;

import com.bellalia.agoravideo.db.VMeetingDbHelper;
import com.bellalia.agoravideo.db.po.VMeetingBigUrl;
import com.bellalia.imsdk.ImSdk;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The uploaded stats files not reported yet, oldest first. SQL errors are printed and swallowed. */
public class VMeetingBigUrlDao {
    private Dao<VMeetingBigUrl, Long> mDao;

    public VMeetingBigUrlDao() {
        try {
            mDao = VMeetingDbHelper.getInstance(ImSdk.getInstance().context).getDao(VMeetingBigUrl.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(VMeetingBigUrl url) {
        try {
            mDao.create(url);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<VMeetingBigUrl> queryAll() {
        try {
            // Generated ids grow with each insert, so ascending id is oldest first. On error an
            // empty list comes back, so nothing appears pending.
            return mDao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Deletes the rows up to and including maxId. */
    public void deleteBelow(long maxId) {
        try {
            DeleteBuilder<VMeetingBigUrl, Long> builder = mDao.deleteBuilder();
            // le is inclusive: for example, maxId 5 removes ids 1 to 5 and keeps 6, so a key saved
            // after the caller's read is not lost.
            builder.where().le("id", maxId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
