/*
 * ORMLite access to the friend cache, scoped to one login: each write stamps rows with loginid,
 * and each query and delete filters on it. getInstance builds a new object on every call, which
 * reloads the DAO and refreshes the shared static loginid from DcUserDB. The ids used therefore
 * follow the user at the last getInstance call. Batch saves run inside one callBatchTasks; errors
 * are printed and swallowed, and queries then return null or an empty list.
 */
package com.bellalia.yiyaorenProfessionLibrary.db.dao;

import android.text.TextUtils;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 好友缓存表: the login user's friends (userType "16" same trade, "3" doctors).
 */
public class YyrPlPersonDao {

    /**
     * Static, shared by every instance and replaced each time the constructor runs.
     */
    public static Dao<YyrPlBasePersonData, String> dao;
    private static YyrPlPersonDao instance;
    /**
     * The user id every row is stamped with and filtered by; set only in getInstance.
     */
    public static String loginid;

    public static final YyrPlPersonDao getInstance() {
        // A new instance on every call, not a cached singleton.
        instance = new YyrPlPersonDao();
        loginid = DcUserDB.getUserId();
        return instance;
    }

    private YyrPlPersonDao() {
        try {
            dao = BellaliaSqlLite.getHelper().getDao(YyrPlBasePersonData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addCompanyContact(YyrPlBasePersonData person) {
        // Rows without a userId are skipped; createOrUpdate then inserts a new row or overwrites
        // the stored row with the same id.
        if (person == null || TextUtils.isEmpty(person.userId)) {
            return;
        }
        try {
            person.userloginid = loginid;
            dao.createOrUpdate(person);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores every row that has a userId (header rows have none) as a friend or not, of the given
     * user type.
     */
    public void addAndUpdataDoctLis(final List<YyrPlBasePersonData> entities, final boolean isFriend, final String userType) {
        try {
            // Each row's errors are caught inside addCompanyContact, so one failing row does not
            // stop the rest of the batch.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (YyrPlBasePersonData person : entities) {
                        // Checked here too, so the flags are not set on rows that
                        // addCompanyContact would skip anyway.
                        if (TextUtils.isEmpty(person.userId)) {
                            continue;
                        }
                        // These flags overwrite whatever the entity held; for example, saving with
                        // userType "3" marks every row in the list as a doctor.
                        person.isFriend = isFriend;
                        person.userType = userType;
                        addCompanyContact(person);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public YyrPlBasePersonData queryByUserId(String userId) {
        try {
            // Limited to the current login's rows, so a friend cached under another login is not
            // returned; null when absent or on error.
            return dao.queryBuilder().where().eq("userloginid", loginid)
                    .and().eq("userId", userId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<YyrPlBasePersonData> queryAll() {
        try {
            return dao.queryBuilder().where().eq("userloginid", loginid).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Deletes only this login's rows of the given type; for example, "16" leaves the doctor rows
     * ("3") in place.
     */
    public void deleteAllFriend(String userType) {
        try {
            DeleteBuilder<YyrPlBasePersonData, String> builder = dao.deleteBuilder();
            builder.where().eq("userloginid", loginid).and().eq("userType", userType);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
