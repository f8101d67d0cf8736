/*
 * Opens the single SQLite database "vmeeting.db" through ORMLite and creates its two tables: stats
 * rows, and keys of uploaded stats files. getInstance hands out one shared helper built on the
 * application context.
 */
package com.bellalia.agoravideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.agoravideo.db.po.VMeetingBigData;
import com.bellalia.agoravideo.db.po.VMeetingBigUrl;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The meeting stats store ("vmeeting.db"): stats rows and the keys of uploaded stats files. */
public class VMeetingDbHelper extends OrmLiteSqliteOpenHelper {
    private static VMeetingDbHelper instance;

    private VMeetingDbHelper(Context context) {
        super(context, "vmeeting.db", null, 1);
    }

    public static synchronized VMeetingDbHelper getInstance(Context context) {
        if (instance == null) {
            // Using the application context means the helper does not hold on to whichever
            // activity called first.
            instance = new VMeetingDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, VMeetingBigData.class);
            TableUtils.createTableIfNotExists(connectionSource, VMeetingBigUrl.class);
        } catch (SQLException e) {
            // A table creation failure is rethrown unchecked because onCreate cannot throw
            // SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only adds tables that are missing; existing tables and their rows are kept as
        // they are.
        onCreate(database, connectionSource);
    }
}
