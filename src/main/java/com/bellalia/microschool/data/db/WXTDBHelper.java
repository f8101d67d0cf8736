/*
 * Opens micro_school.db through ORMLite. Android calls onCreate when the file is first created, to
 * make every entity table. It calls onUpgrade when the stored schema version is below VERSION.
 */
package com.bellalia.microschool.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class WXTDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "micro_school.db";
    /**
     * Raising this number makes existing installs run onUpgrade with their old version. Such
     * installs do not run onCreate again.
     */
    private static final int VERSION = 4;

    public WXTDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists skips tables that already exist. All ten calls share one try,
            // so an SQLException stops the tables after the failing one from being created.
            TableUtils.createTableIfNotExists(connectionSource, MicroSchoolUser.class);
            TableUtils.createTableIfNotExists(connectionSource, FileMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, ImageMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, ReplyMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, VoiceMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, VideoMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, WXTMessageContent.class);
            TableUtils.createTableIfNotExists(connectionSource, WXTMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, Discuss.class);
            TableUtils.createTableIfNotExists(connectionSource, UserGuideInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // This is the only step in the upgrade path. It adds the hasReply column to discuss,
        // default 0 (false), for databases older than version 2. Upgrades that start at version 2
        // or 3 run no statement here.
        if (oldVersion < 2) {
            database.execSQL("alter table 'discuss' ADD COLUMN hasReply BOOLEAN DEFAULT 0;");
        }
    }
}
