/*
 * Reads and writes download task rows in the table managed by CloudDiskDbHelper. A single eagerly
 * built instance wraps one ORMLite DAO. Callers insert a task with add and change it with update.
 * Lookups are by file name, or by file name and URL, and list queries are filtered by account and
 * by groups of state codes. Every method prints a SQLException and returns null, or does nothing,
 * instead of throwing.
 */
package com.bellalia.mobileclouddisk.clouddisk.db;

import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class DownloadDao {
    /**
     * Built when the class is first loaded, so Util.getContext() and the database helper are
     * reached at that moment rather than on first use.
     */
    private static DownloadDao instance = new DownloadDao();

    private Dao<CloudFileDownloadInfo, Integer> mDao;

    public static DownloadDao getInstance() {
        return instance;
    }

    private DownloadDao() {
        try {
            mDao = DaoManager.createDao(CloudDiskDbHelper.getInstance(Util.getContext()).getConnectionSource(), CloudFileDownloadInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(CloudFileDownloadInfo info) {
        try {
            // Inserts a new row. ORMLite fills a generated id back into the object, so later
            // update calls can find the row.
            mDao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(CloudFileDownloadInfo info) {
        try {
            // ORMLite's update matches the row by the entity's id, so the object must come from
            // add or from a query.
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose fileName and downloadUrl both match. It returns null when
     * nothing matches or when the query fails.
     */
    public CloudFileDownloadInfo query(String fileName, String downloadUrl) {
        QueryBuilder<CloudFileDownloadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.where()
                    .eq("fileName", fileName)
                    .and()
                    .eq("downloadUrl", downloadUrl)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches on fileName alone. If several tasks share a name, the first row the database returns
     * is used.
     */
    public CloudFileDownloadInfo query(String fileName) {
        QueryBuilder<CloudFileDownloadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.where()
                    .eq("fileName", fileName)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询未完成的任务，按下载时间先后排序
     */
    public List<CloudFileDownloadInfo> queryUnComplete(Object... accountId) {
        QueryBuilder<CloudFileDownloadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("downloadTime", true)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .in("state",
                            Integer.valueOf(0),
                            Integer.valueOf(2),
                            Integer.valueOf(3))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询已完成任务，按完成时间降序排序
     */
    public List<CloudFileDownloadInfo> queryComplete(Object... accountId) {
        QueryBuilder<CloudFileDownloadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("completeTime", false)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .in("state",
                            Integer.valueOf(1),
                            Integer.valueOf(6),
                            Integer.valueOf(10002))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询失败的任务，按照最近失败时间降序排序
     */
    public List<CloudFileDownloadInfo> queryError(Object... accountId) {
        QueryBuilder<CloudFileDownloadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("errorTime", false)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .in("state",
                            Integer.valueOf(10001),
                            Integer.valueOf(10005),
                            Integer.valueOf(10003),
                            Integer.valueOf(10006),
                            Integer.valueOf(10004))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
