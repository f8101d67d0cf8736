/*
 * Stores and reads VMeetingBigData rows through an ORMLite Dao taken from VMeetingDbHelper with
 * the ImSdk context. Each method catches SQLException and prints it. On failure, reads return a
 * new empty list and writes do nothing. query10k reads the oldest rows by timestamp, and
 * deleteBelow removes rows by generated id.
 */
package com.bellalia.agoravideo.db.dao;

import com.bellalia.agoravideo.db.VMeetingDbHelper;
import com.bellalia.agoravideo.db.po.VMeetingBigData;
import com.bellalia.imsdk.ImSdk;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VMeetingBigDataDao {
    private Dao<VMeetingBigData, Long> mDao;

    public VMeetingBigDataDao() {
        try {
            // If getDao throws, mDao stays null. The later methods catch only SQLException.
            mDao = VMeetingDbHelper.getInstance(ImSdk.getInstance().context).getDao(VMeetingBigData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(VMeetingBigData data) {
        try {
            mDao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<VMeetingBigData> queryAll() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<VMeetingBigData> query10k() {
        try {
            QueryBuilder<VMeetingBigData, Long> bd = mDao.queryBuilder();
            // Rows come out oldest first by ts, capped at 10,000 per call.
            bd.orderBy("ts", true);
            bd.limit(10000L);
            return bd.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteBelow(long id) {
        try {
            DeleteBuilder<VMeetingBigData, Long> deleteBuilder = mDao.deleteBuilder();
            // The bound is inclusive: deleteBelow(42) removes id 42 as well as every smaller id.
            deleteBuilder.where().le("id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
