/*
 * Acts as the router module for this part of the app: it creates its database tables, upgrades
 * them and hands out data-access objects for them. The ORM helper calls onOrmCreate, then
 * onOrmUpgrade whenever the stored schema version is below getOrmVersion. An upgrade drops the
 * action table when needed, then reruns the create step. getInstance caches the module that the
 * router finds under the same name that getModuleName returns.
 */
package com.bellalia.dcAppPlatform.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.dcAppPlatform.entity.BaseLevelEntity;
import com.bellalia.dcAppPlatform.entity.LitterAction;
import com.bellalia.dccommonlib.entity.JSDataEntity;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DcAppPlatformAppLike extends DApplicationLike {

    /**
     * DAO caches that each getter overwrites on every call; nothing reads them back.
     */
    private Dao jsDataDao;
    private Dao litterAppDao;
    private Dao litterAppActionDao;

    @Override
    public void onCreateOnUI(Application application) {

    }

    /**
     * Lazily filled by getInstance and shared by every caller.
     */
    public static DcAppPlatformAppLike like;
    private Dao mDao;
    /**
     * Schema version reported to the ORM helper; raising it makes the helper call onOrmUpgrade
     * with the older stored version.
     */
    int version=2;

    @Override
    public void onCreateOnThread(Application application) {

    }

    @Override
    public void onOrmCreate(SQLiteDatabase db, Object ormObject) {
        super.onOrmCreate(db, ormObject);
        if (ormObject instanceof ConnectionSource) {
            ConnectionSource connectionSource = (ConnectionSource) ormObject;
            try {
                // Because the create is skipped for tables that already exist, onOrmUpgrade can
                // rerun this whole method without touching untouched tables.
                TableUtils.createTableIfNotExists(connectionSource, BaseLevelEntity.DataModule.class);
                TableUtils.createTableIfNotExists(connectionSource, LitterAppEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, JSDataEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, LitterAction.class);
            } catch (SQLException e) {
                // An SQLException is only printed, so the tables after the failing one are not
                // created.
                e.printStackTrace();
            }
        }
    }

    public static DcAppPlatformAppLike getInstance() {
        if(like==null){
            // If the router finds no module, like stays null and the next call searches again.
            like = (DcAppPlatformAppLike) RouterDispatch.findModuleByName("DcAppPlatformAppLike");
        }
        return like;

    }


    @Override
    public void onOrmUpgrade(SQLiteDatabase db, Object ormObject, int oldVersion, int newVersion){
        super.onOrmUpgrade(db, ormObject, oldVersion, newVersion);
        try {
            // Example: a database at version 1 opened with version 2 drops the LitterAction table,
            // with errors ignored because of the true flag, and onOrmCreate then rebuilds it with
            // the current schema. The other tables keep their rows.
            if(oldVersion < 2) {
                if(ormObject instanceof ConnectionSource){
                    TableUtils.dropTable((ConnectionSource)ormObject,LitterAction.class,true);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This runs on every upgrade, even when the drop failed.
        onOrmCreate(db, ormObject);//创建新表
    }


    @Override
    public int getOrmVersion() {
        return version;
    }


    /**
     * Each call asks the shared helper again rather than reusing the stored field.
     */
    public Dao<BaseLevelEntity.DataModule, Integer> getBaseDataDao() throws SQLException {
        mDao = BellaliaSqlLite.getHelper().getDao(BaseLevelEntity.DataModule.class);
        return mDao;
    }
    public Dao<LitterAppEntity, Integer> getLitterAppDao() throws SQLException {
        litterAppDao = BellaliaSqlLite.getHelper().getDao(LitterAppEntity.class);
        return litterAppDao;
    }

    public Dao<JSDataEntity, Integer> getJSDataEntityDao() throws SQLException {
        jsDataDao = BellaliaSqlLite.getHelper().getDao(JSDataEntity.class);
        return jsDataDao;
    }

    public Dao<LitterAction, Integer> getLitterActionDao() throws SQLException {
        litterAppActionDao = BellaliaSqlLite.getHelper().getDao(LitterAction.class);
        return litterAppActionDao;
    }

    @Override
    public String getModuleName() {
        return "DcAppPlatformAppLike";
    }
}
