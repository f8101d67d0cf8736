/*
 * Manages MsgReplyUser rows in the main per-user database from ImDbHelper through an ORMLite DAO.
 * A lazily built shared instance uses the logged-in user's id, and a second constructor targets a
 * given user. Queries name their columns through constants on MsgReplyUser. Because msgId is the
 * primary key, save replaces by msgId and findForMsgId returns at most one row.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.MsgReplyUser;
import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgReplyUserDao {
    private static final String TAG = MsgReplyUserDao.class.getSimpleName();
    private Context    context;
    public static MsgReplyUserDao instance;
    public String userId;
    private Dao<MsgReplyUser, String> mDao;

    /**
     * The shared instance keeps whichever user was logged in on the first call, even if the login
     * changes later.
     */
    public static synchronized MsgReplyUserDao getInstance() {
        if (instance == null) {
            instance = new MsgReplyUserDao();
        }
        return instance;
    }

    public MsgReplyUserDao() {
        context = ImSdk.getInstance().context;
        try {
            mDao = ImDbHelper.getInstance(context, ImUtils.getLoginUserId()).getDao(MsgReplyUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public MsgReplyUserDao(String userId) {
        context = ImSdk.getInstance().context;
        this.userId = userId;
        try {
            mDao = ImDbHelper.getInstance(context, userId).getDao(MsgReplyUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<MsgReplyUser, String> getDao() {
        return mDao;
    }

    /**
     * Returns null if the query fails and an empty list if nothing matches, so callers must handle
     * both.
     */
    public List<MsgReplyUser> query(String groupId) {

        try {
            QueryBuilder<MsgReplyUser, String> builder = mDao.queryBuilder();
            builder.where().eq(MsgReplyUser._groupId, groupId);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Saving a reply with an existing msgId overwrites that row's groupId, content and count.
     */
    public void save(MsgReplyUser task) {

        try {
            mDao.createOrUpdate(task);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * msgId is the primary key, so this deletes at most one row.
     */
    public void delete(String msgId) {
        try {
            DeleteBuilder<MsgReplyUser, String> builder = mDao.deleteBuilder();
            builder.where().eq(MsgReplyUser._msgId, msgId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the message has no row and also when the query fails.
     */
    public MsgReplyUser findForMsgId(String msgId) {
        try {
            QueryBuilder<MsgReplyUser, String> builder = mDao.queryBuilder();
            builder.where().eq(MsgReplyUser._msgId, msgId);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<MsgReplyUser> findAll() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
