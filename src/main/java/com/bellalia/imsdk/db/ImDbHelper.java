/*
 * Keeps one ORMLite open helper per user id, each on its own database file. getInstance creates a
 * helper lazily and caches it in a static map until closeAll. onCreate creates the four tables in
 * TABLES if they are missing. onUpgrade just reruns onCreate, so a version bump adds new tables
 * but does not alter the columns of tables that already exist.
 */
package com.bellalia.imsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.db.po.GroupUserPo;
import com.bellalia.imsdk.db.po.MsgReplyUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** The IM tables of one user, in a database of its own ("im_<userId>.db"). */
public class ImDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this makes the platform call onUpgrade, which here only creates missing tables.
     */
    private static final int VERSION = 1;
    private static final Class<?>[] TABLES = {ChatGroupPo.class, ChatMessagePo.class, GroupUserPo.class, MsgReplyUser.class};
    /**
     * Cache keyed by user id. It is read and changed only inside the synchronized static methods,
     * which serialise access.
     */
    private static final Map<String, ImDbHelper> helpers = new HashMap<>();

    private ImDbHelper(Context context, String userId) {
        super(context, "im_" + userId + ".db", null, VERSION);
    }

    public static synchronized ImDbHelper getInstance(Context context, String userId) {
        ImDbHelper helper = helpers.get(userId);
        if (helper == null) {
            // The application context is cached rather than the caller's, so the long-lived helper
            // holds no Activity.
            helper = new ImDbHelper(context.getApplicationContext(), userId);
            helpers.put(userId, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The overridden method cannot throw the checked SQLException, so it is rethrown
            // unchecked and table creation fails loudly.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    /** Closes every user's database (tests, sign-out). */
    public static synchronized void closeAll() {
        // Closes each helper and then empties the map, so the next getInstance for any user opens
        // a new helper.
        for (ImDbHelper helper : helpers.values()) {
            helper.close();
        }
        helpers.clear();
    }
}
