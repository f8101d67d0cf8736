/*
 * Keeps upload task rows in the table managed by CloudDiskDbHelper through one eagerly built
 * ORMLite DAO. Tasks are added and then updated by id. They are looked up by file name and URL,
 * and listed per account in unfinished, complete or error groups chosen by state code. Each method
 * catches SQLException, prints it, and returns null or nothing.
 */
package com.bellalia.mobileclouddisk.clouddisk.db;

import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class UploadDao {
    /**
     * Built on first class load, which calls Util.getContext() and the database helper right then.
     */
    private static UploadDao instance = new UploadDao();

    private Dao<CloudFileUploadInfo, Integer> mDao;

    public static UploadDao getInstance() {
        return instance;
    }

    private UploadDao() {
        try {
            mDao = DaoManager.createDao(CloudDiskDbHelper.getInstance(Util.getContext()).getConnectionSource(), CloudFileUploadInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(CloudFileUploadInfo info) {
        try {
            mDao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(CloudFileUploadInfo info) {
        try {
            // ORMLite matches the row by id, so the object must already have been stored by add or
            // loaded by a query.
            mDao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first task whose fileName and downloadUrl columns both match, or null when
     * nothing matches or the query fails.
     */
    public CloudFileUploadInfo query(String fileName, String downloadUrl) {
        QueryBuilder<CloudFileUploadInfo, Integer> builder = mDao.queryBuilder();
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
     * 查询未完成任务
     */
    public List<CloudFileUploadInfo> queryUnComplete(Object... accountId) {
        QueryBuilder<CloudFileUploadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("uploadTime", true)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .in("state",
                            Integer.valueOf(0),
                            Integer.valueOf(2),
                            Integer.valueOf(6),
                            Integer.valueOf(3))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询已完成的任务列表
     */
    public List<CloudFileUploadInfo> queryComplete(Object... accountId) {
        QueryBuilder<CloudFileUploadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("completeTime", false)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .eq("state", 1)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询失败的任务列表
     */
    public List<CloudFileUploadInfo> queryError(Object... accountId) {
        QueryBuilder<CloudFileUploadInfo, Integer> builder = mDao.queryBuilder();
        try {
            return builder.orderBy("errorTime", false)
                    .where()
                    .in("accountId", accountId)
                    .and()
                    .in("state",
                            Integer.valueOf(10001),
                            Integer.valueOf(10006),
                            Integer.valueOf(10003),
                            Integer.valueOf(10002),
                            Integer.valueOf(10005),
                            Integer.valueOf(10004))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
