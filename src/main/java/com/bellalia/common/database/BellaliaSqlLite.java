package com.bellalia.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.router.simpleImpl.DApplicationLike;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;

/**
 * The one ORMLite database every module keeps its tables in. Each module's table version is
 * remembered in the database itself: a module seen for the first time gets onOrmCreate, one whose
 * getOrmVersion() grew gets onOrmUpgrade(old, new).
 */
public class BellaliaSqlLite extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "bellalia.db";
    private static final int DB_VERSION = 1;
    private static final String VERSION_TABLE = "orm_module_version";
    private static BellaliaSqlLite helper;

    private BellaliaSqlLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    /** Opens the database for the application and brings every module's tables up to date. */
    public static synchronized void init(Context context, List<DApplicationLike> modules) {
        if (helper != null) {
            helper.close();
        }
        helper = new BellaliaSqlLite(context.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ConnectionSource cs = helper.getConnectionSource();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VERSION_TABLE
                + " (module TEXT PRIMARY KEY, version INTEGER NOT NULL)");
        for (DApplicationLike module : modules) {
            String name = module.getModuleName();
            int version = module.getOrmVersion();
            Integer old = null;
            try (Cursor c = db.rawQuery("SELECT version FROM " + VERSION_TABLE + " WHERE module = ?", new String[]{name})) {
                if (c.moveToFirst()) {
                    old = c.getInt(0);
                }
            }
            if (old == null) {
                module.onOrmCreate(db, cs);
            } else if (old < version) {
                module.onOrmUpgrade(db, cs, old, version);
            } else {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("module", name);
            values.put("version", version);
            db.insertWithOnConflict(VERSION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // the tables are the modules': see init
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // the tables are the modules': see init
    }
}
