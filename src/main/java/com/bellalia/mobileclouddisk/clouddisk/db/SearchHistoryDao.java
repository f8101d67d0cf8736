/*
 * Stores search keywords per account and per search type, and hands back the ten most recent ones.
 * addHistory looks up an existing row by name, account and type. It revives and re-stamps that
 * row, or inserts a new one, so each keyword appears once. clearList only flags rows as deleted,
 * and queryList skips flagged rows, so a cleared keyword searched again comes back as the same
 * row. Database errors are printed and swallowed.
 */
package com.bellalia.mobileclouddisk.clouddisk.db;

import com.bellalia.mobileclouddisk.clouddisk.entity.SearchHistoryInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {
    /**
     * Created at class load, which calls Util.getContext() and opens the shared database helper at
     * that moment.
     */
    private static SearchHistoryDao instance = new SearchHistoryDao();

    private Dao<SearchHistoryInfo, Integer> mDao;

    public static SearchHistoryDao getInstance() {
        return instance;
    }

    private SearchHistoryDao() {
        try {
            mDao = DaoManager.createDao(CloudDiskDbHelper.getInstance(Util.getContext()).getConnectionSource(), SearchHistoryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 云盘 */
    public final static int TYPE_CLOUD_DISK = 1;

    /**
     * Builds a new, not-deleted entry and passes it on to the upsert below. It does not insert
     * blindly.
     */
    public void addHistory(String searchKey, String accountId, int type) {
        SearchHistoryInfo info = new SearchHistoryInfo();
        info.setName(searchKey);
        info.setAccountId(accountId);
        info.setType(type);
        info.setDelete(false);

        addHistory(info);
    }

    /**
     * For example, searching "report" twice inserts one row, with createTime and searchTime set on
     * the first search. The second search only moves searchTime forward and clears isDelete, so
     * createTime keeps the first value.
     */
    public void addHistory(SearchHistoryInfo info) {
        try {
            SearchHistoryInfo old = query(info);
            if (null != old) {
                old.setDelete(false);
                old.setSearchTime(System.currentTimeMillis());

                mDao.update(old);
            } else {
                info.setSearchTime(System.currentTimeMillis());
                info.setCreateTime(System.currentTimeMillis());

                mDao.create(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes searchTime and clears the deleted flag on a row that already has an id, so the
     * entry moves back to the top of queryList.
     */
    public void updateHistory(SearchHistoryInfo info) {
        try {
            info.setSearchTime(System.currentTimeMillis());
            info.setDelete(false);
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SearchHistoryInfo query(SearchHistoryInfo info) {
        return query(info.getName(), info.getAccountId(), info.getType());
    }

    /**
     * Returns the first row matching all three keys, or null when none match or the query fails.
     */
    public SearchHistoryInfo query(String name, String accountId, int type) {
        QueryBuilder<SearchHistoryInfo, Integer> builder = mDao.queryBuilder();
        try {
            List<SearchHistoryInfo> list = builder.where()
                    .eq("name", name)
                    .and()
                    .eq("accountId", accountId)
                    .and()
                    .eq("type", type)
                    .query();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<SearchHistoryInfo> queryList(String accountId, int type) {
        QueryBuilder<SearchHistoryInfo, Integer> builder = mDao.queryBuilder();
        try {
            // Offset 0 and limit 10 keep only the ten entries with the latest searchTime that are
            // not flagged as deleted.
            return builder.offset(0L).limit(10L).orderBy("searchTime", false)
                    .where()
                    .eq("accountId", accountId)
                    .and()
                    .eq("type", type)
                    .and()
                    .eq("isDelete", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Marks every row for this account and type as deleted in one UPDATE without removing any
     * rows, so addHistory can revive them later.
     */
    public void clearList(String accountId, int type) {
        try {
            UpdateBuilder<SearchHistoryInfo, Integer> builder = mDao.updateBuilder();
            Where<SearchHistoryInfo, Integer> where = builder.where().eq("accountId", accountId).and().eq("type", type);
            builder.setWhere(where);
            builder.updateColumnValue("isDelete", true);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
