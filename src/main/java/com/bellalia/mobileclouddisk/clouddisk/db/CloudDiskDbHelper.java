/*
 * Creates and upgrades the SQLite database that holds upload tasks, download tasks and search
 * history, through ORMLite. One shared helper per process is handed out by getInstance, and the
 * task and history DAOs take their connection source from it. onCreate builds all three tables on
 * a fresh install. onUpgrade adds the userId column to the two task tables for databases created
 * before version 2.
 */
package com.bellalia.mobileclouddisk.clouddisk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileDownloadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudFileUploadInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.SearchHistoryInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CloudDiskDbHelper extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "cloud_disk_history";

    /**
     * Raising this number makes onUpgrade run on existing installs with the stored version as
     * oldVersion, so each bump needs a matching branch there.
     */
    private static final int VERSION = 2;

    private static CloudDiskDbHelper instance;

    /**
     * Lazily builds the single helper under the class lock, so concurrent first calls still share
     * one database connection. The context passed on the first call is the one kept, and later
     * contexts are ignored.
     */
    public static synchronized CloudDiskDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDiskDbHelper(context);
        }
        return instance;
    }

    private CloudDiskDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CloudFileUploadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CloudFileDownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SearchHistoryInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs only for databases from version 1. For example, moving from 1 to 2 executes both
        // ALTER statements once, and a later move from 2 to 3 skips this block. The search history
        // table is never altered here.
        if (oldVersion < 2) {
            // Both statements share one try, so if the first ALTER throws, the second table gets
            // no userId column.
            try {
                Dao<CloudFileUploadInfo, Integer> dao = getDao(CloudFileUploadInfo.class);
                Dao<CloudFileDownloadInfo, Integer> dao2 = getDao(CloudFileDownloadInfo.class);
                dao.executeRawNoArgs("ALTER TABLE cloudfileuploadinfo ADD COLUMN userId VARCHAR");
                dao2.executeRawNoArgs("ALTER TABLE cloudfiledownloadinfo ADD COLUMN userId VARCHAR");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
