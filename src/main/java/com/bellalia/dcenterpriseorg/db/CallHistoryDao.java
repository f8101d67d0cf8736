/*
 * Keeps a call history in the local CallHistoryInfo table with one row per userId. addHistory
 * inserts a new row or refreshes the existing one, queryList returns the ten most recent rows not
 * flagged deleted, and clearList hides rows by setting isDelete instead of removing them. SQL
 * errors are logged and swallowed, so writes fail without notice and reads return null.
 */
package com.bellalia.dcenterpriseorg.db;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.dcenterpriseorg.entity.CallHistoryInfo;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class CallHistoryDao {
    private static CallHistoryDao instance;

    private Dao<CallHistoryInfo, Integer> mDao;

    /**
     * Builds a new instance on every call, each fetching its own Dao in the constructor; the
     * static field only holds the most recent one.
     */
    public static CallHistoryDao getInstance() {
        instance = new CallHistoryDao();
        return instance;
    }

    private CallHistoryDao() {
        try {
            // If the lookup fails, mDao stays null and the exception is only logged.
            mDao = BellaliaSqlLite.getHelper().getDao(CallHistoryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addHistory(String userId, String name, String nikeName, String headUrl, int userType, CompanyContactListEntity mCompanyContactListEntity) {
        CallHistoryInfo info = new CallHistoryInfo();
        info.setUserId(userId);
        info.setName(name);
        info.setNikeName(nikeName);
        info.setHeadUrl(headUrl);
        info.setUserType(userType);
        info.setEntity(mCompanyContactListEntity);
        info.setDelete(false);
        addHistory(info);
    }

    public void addHistory(CallHistoryInfo info) {
        try {
            // Deduplicates by userId: an existing row keeps its id and createTime, is undeleted
            // and gets a fresh callTime. update writes every field of info, so the caller's name,
            // nickname and avatar replace the stored ones.
            CallHistoryInfo queryHistory = query(info);
            if (queryHistory != null) {
                info.setId(queryHistory.getId());
                info.setCreateTime(queryHistory.getCreateTime());
                info.setDelete(false);
                info.setCallTime(System.currentTimeMillis());
                mDao.update(info);
            } else {
                // A new row gets callTime and createTime from two separate clock reads, so the two
                // can differ by a few milliseconds.
                info.setCallTime(System.currentTimeMillis());
                info.setCreateTime(System.currentTimeMillis());
                mDao.create(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateHistory(CallHistoryInfo info) {
        try {
            info.setCallTime(System.currentTimeMillis());
            info.setDelete(false);
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike updateHistory, this leaves callTime and the delete flag as given, so refreshing
     * profile data does not move the row in queryList's ordering.
     */
    public void updateUserInfo(CallHistoryInfo info) {
        try {
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public CallHistoryInfo query(CallHistoryInfo info) {
        return query(info.getUserId());
    }

    public CallHistoryInfo query(String userId) {
        try {
            // If several rows share a userId, only the first one returned is used.
            List<CallHistoryInfo> queryHistory = mDao.queryBuilder().where().eq("userId", userId).query();
            if (!queryHistory.isEmpty()) {
                return queryHistory.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CallHistoryInfo> queryList() {
        try {
            // Returns at most 10 non-deleted rows, newest callTime first; returns null on SQL
            // error.
            return mDao.queryBuilder().offset((long) 0).limit((long) 10).orderBy("callTime", false).where().eq("isDelete", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flags every row whose userId column equals the argument as deleted; the rows stay in the
     * table, and a later addHistory for the same userId revives them.
     */
    public void clearList(String loginId) {
        try {
            UpdateBuilder<CallHistoryInfo, Integer> updateBuilder = mDao.updateBuilder();
            updateBuilder.setWhere(updateBuilder.where().eq("userId", loginId));
            updateBuilder.updateColumnValue("isDelete", true);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
