/*
 * Keeps a per-user ORMLite helper for a separate database file that holds only the ImSecretTask
 * table. It uses the same lazy, synchronized caching as ImDbHelper, with the version fixed at 1.
 * onUpgrade only creates the table if it is missing. Nothing in this class removes helpers from
 * the cache once they are opened.
 */
package com.bellalia.imsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.imsdk.db.po.ImSecretTask;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** The IM's pending tasks (burn-after-reading) of one user ("im_task_<userId>.db"). */
public class ImTaskDbHelper extends OrmLiteSqliteOpenHelper {
    private static final Map<String, ImTaskDbHelper> helpers = new HashMap<>();

    private ImTaskDbHelper(Context context, String userId) {
        super(context, "im_task_" + userId + ".db", null, 1);
    }

    public static synchronized ImTaskDbHelper getInstance(Context context, String userId) {
        ImTaskDbHelper helper = helpers.get(userId);
        if (helper == null) {
            // The application context is cached, so the helper does not keep a screen alive.
            helper = new ImTaskDbHelper(context.getApplicationContext(), userId);
            helpers.put(userId, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ImSecretTask.class);
        } catch (SQLException e) {
            // Wrapped because the override cannot throw the checked SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
