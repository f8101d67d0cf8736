/*
 * Reads, writes and deletes ImSecretTask rows through an ORMLite DAO opened on the per-user task
 * database from ImTaskDbHelper. Each instance opens its own DAO. The no-argument constructor uses
 * the logged-in user's id. The other constructor uses the userId it is given and also keeps that
 * id in the public field.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImTaskDbHelper;
import com.bellalia.imsdk.db.po.ImSecretTask;
import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImSecretTaskDao {
    private static final String TAG = ImSecretTaskDao.class.getSimpleName();
    private Context    context;

    /**
     * Set only by the userId constructor; it stays null when the no-argument constructor is used.
     */
    public String userId;

    private Dao<ImSecretTask, String> mDao;

    public ImSecretTaskDao() {
        context = ImSdk.getInstance().context;
        try {
            mDao = ImTaskDbHelper.getInstance(context, ImUtils.getLoginUserId()).getDao(ImSecretTask.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ImSecretTaskDao(String userId) {
        context = ImSdk.getInstance().context;
        this.userId = userId;
        try {
            mDao = ImTaskDbHelper.getInstance(context, userId).getDao(ImSecretTask.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<ImSecretTask, String> getDao() {
        return mDao;
    }

    /**
     * Returns null on SQLException, unlike findAll, which returns an empty list. A group with no
     * tasks gives an empty list.
     */
    public List<ImSecretTask> query(String groupId) {

        try {
            QueryBuilder<ImSecretTask, String> builder = mDao.queryBuilder();
            builder.where().eq("groupId", groupId);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * createOrUpdate inserts the task, or replaces the stored row that has the same id.
     */
    public void save(ImSecretTask task) {

        try {
            mDao.createOrUpdate(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row whose msgId matches; if none match, nothing changes.
     */
    public void delete(String msgId) {
        try {
            DeleteBuilder<ImSecretTask, String> builder = mDao.deleteBuilder();
            builder.where().eq("msgId", msgId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ImSecretTask> findAll() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
