/*
 * Module hook built on DApplicationLike, reached through a lazily created shared instance. When
 * the app goes to the background it uploads tracking data through TrackManager. During ORM setup
 * it creates the SearchRecords table, and on upgrade it runs the same creation again. getSearchDao
 * hands out the DAO for that table from the shared database helper.
 */
package com.bellalia.yiyaorencommon;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorencommon.db.dbdao.SearchRecordsDao;
import com.bellalia.yiyaorencommon.db.dbentity.SearchRecords;
import com.bellalia.yiyaorencommon.track.TrackManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class YyrCommonLike extends DApplicationLike {
    static YyrCommonLike like;

    /**
     * Creates the instance on first call and returns the same object after that.
     */
    public static YyrCommonLike getInstance() {
        if (like == null) {
            like = new YyrCommonLike();
        }
        return like;
    }

    @Override
    public void onCreateOnUI(Application application) {

    }

    @Override
    public void onAppBackGroup(Activity activity) {
        // Uses the activity that went to the background as the context for TrackManager.
        TrackManager.getInstance(activity).uploadTrack();
    }

    @Override
    public void onCreateOnThread(Application application) {

    }

    @Override
    public String getModuleName() {
        return "YyrCommonLike";
    }
    int version = 1;

    @Override
    public void onOrmCreate(SQLiteDatabase db, Object cS) {
        super.onOrmCreate(db, cS);
        // Tables are created only when the object passed in is an ORMLite ConnectionSource; any
        // other type is ignored.
        if (cS instanceof ConnectionSource) {
            ConnectionSource cs = (ConnectionSource) cS;
            try {
                // createTableIfNotExists lets create and upgrade both call this safely; a failure
                // is only printed, not rethrown.
                TableUtils.createTableIfNotExists(cs, SearchRecords.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onOrmUpgrade(SQLiteDatabase db, Object cS, int oldV, int newV) {
        super.onOrmUpgrade(db, cS, oldV, newV);
        // An upgrade only adds a missing table; an existing SearchRecords table is left as it is,
        // with no column changes.
        onOrmCreate(db, cS);
    }

    Dao mDoctorDao;

    /**
     * Looks the DAO up again on each call and keeps the last one in mDoctorDao; a lookup failure
     * reaches the caller as SQLException.
     */
    public Dao<SearchRecords, Integer> getSearchDao() throws SQLException {
        mDoctorDao = BellaliaSqlLite.getHelper().getDao(SearchRecordsDao.class);
        return mDoctorDao;
    }
}
