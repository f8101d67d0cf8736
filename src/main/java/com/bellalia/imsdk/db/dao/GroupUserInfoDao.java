/*
 * Stores and reads group membership rows (GroupUserPo) through an ORMLite DAO bound to the
 * database of the user the SDK held when the singleton was first built. Lookups match on the
 * groupId and userId columns. Every save first looks up the row for that pair and copies its fid
 * onto the incoming object, so createOrUpdate overwrites that row instead of adding a duplicate.
 * Batch saves share one thread connection and can stop between rows when a given Activity is
 * finishing. Failures are printed and swallowed, so callers get null, an empty list or nothing.
 */
package com.bellalia.imsdk.db.dao;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupUserInfoDao {
    private static final String TAG = GroupUserInfoDao.class.getSimpleName();
    private Context        context;
    public static GroupUserInfoDao instance;
    private Dao<GroupUserPo, Integer> mDao;

    /**
     * Synchronized, so concurrent first calls still build one instance; later calls return it
     * unchanged.
     */
    public static synchronized GroupUserInfoDao getInstance() {
        if (instance == null) {
            instance = new GroupUserInfoDao();
        }
        return instance;
    }

    /**
     * The context and userId are read once here, so the DAO stays tied to that user's database. If
     * getDao throws, mDao is left null.
     */
    public GroupUserInfoDao() {
        context = ImSdk.getInstance().context;
        try {
            mDao = ImDbHelper.getInstance(context, ImSdk.getInstance().userId).getDao(GroupUserPo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static Dao<GroupUserPo, Integer> getDao() {
        return getInstance().mDao;
    }

    /**
     * Returns the first row matching both ids. Returns null when no row matches or the query
     * fails.
     */
    public static GroupUserPo query(String groupId, String userId) {
        try {
            QueryBuilder<GroupUserPo, Integer> builder = getDao().queryBuilder();
            builder.where().eq("groupId", groupId).and().eq("userId", userId);

            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty list here means either no members or a failed query; callers cannot tell which.
     */
    public static List<GroupUserPo> queryGroupUserPo(String groupId) {

        try {
            QueryBuilder<GroupUserPo, Integer> builder = getDao().queryBuilder();
            builder.where().eq("groupId", groupId);

            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the order returned by the query and converts each row with toUserInfo; no match gives
     * an empty list.
     */
    public static List<GroupInfo2Bean.Data.UserInfo> queryGroupUserInfo(String groupId) {

        List<GroupUserPo> list = queryGroupUserPo(groupId);
        List<GroupInfo2Bean.Data.UserInfo> userInfos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            userInfos.add(list.get(i).toUserInfo());
        }
        return userInfos;
    }

    /**
     * Exceptions from the lookup or the write are printed and not rethrown.
     */
    public static void saveUser(GroupUserPo user) {
        try {
            // Reuse the stored row's id so the existing record is updated
            GroupUserPo oldUser = query(user.groupId, user.userId);
            if (oldUser != null) {
                user.fid = oldUser.fid;
            }

            getDao().createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no context, so the batch is never cancelled. Auto-commit is turned off, leaving the
     * explicit commit at the end to write the rows.
     */
    public static void saveUserList(List<GroupUserPo> list) {
        try {
            insertOrUpdate(null, list, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity or be null, because isFinished casts it. Auto-commit stays
     * on here.
     */
    public static void saveUserList(Context context, List<GroupUserPo> list) {
        try {
            insertOrUpdate(context, list, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list returns before any connection is opened. A null list throws at once, outside
     * the inner try, so the caller's catch receives it.
     */
    public static void insertOrUpdate(Context context, List<GroupUserPo> list, boolean autoCommit) throws Exception {
        if (list.size() <= 0) {
            return;
        }
        // currentThreadTimeMillis counts this thread's CPU time, not wall-clock time, so the
        // logged duration leaves out time spent waiting.
        long startTime = SystemClock.currentThreadTimeMillis();
        Log.i("OrmLiteDao", "start batch time : " + startTime);
        DatabaseConnection connection = null;
        //如果获取到线程connection，则不是每次插入都生成一个sql，可以提高效率
        try {
            connection = getDao().startThreadConnection();
            getDao().setAutoCommit(connection, autoCommit);
            // The finishing check runs before the loop and again before each lookup and each
            // write, so a closing Activity stops the batch between rows. Any early return skips
            // commit(), but finally still ends the thread connection.
            if (isFinished(context)) {
                return;
            }
            for (GroupUserPo user : list) {
                if (isFinished(context)) {
                    return;
                }
                GroupUserPo oldUser = query(user.groupId, user.userId);
                if (oldUser != null) {
                    user.fid = oldUser.fid;
                }
                if (isFinished(context)) {
                    return;
                }
                getDao().createOrUpdate(user);
            }
            getDao().commit(connection);
        } catch (Exception e) {
            try {
                getDao().rollBack(connection);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                getDao().endThreadConnection(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("OrmLiteDao", "batch task time : " + (SystemClock.currentThreadTimeMillis() - startTime));
    }

    /**
     * 在线程操作中，对Acitity界面进行判断
     */
    public static boolean isFinished(Context context) {
        // A null context counts as never finished. Any non-Activity context throws
        // ClassCastException here.
        if (context != null) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

}
