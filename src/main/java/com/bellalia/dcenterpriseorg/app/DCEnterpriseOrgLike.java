/*
 * Registers the enterprise-organization module with the router's module system. It owns the ORM
 * schema version, creates or migrates the local tables for contacts, roles, call history, doctors,
 * friends and departments, and hands out DAOs from the shared SQLite helper. The router drives the
 * lifecycle: getOrmVersion reports the schema version, after which onOrmCreate or onOrmUpgrade
 * runs. onCreateOnUI installs the callbacks that OrgDataUtils uses for the user name and
 * one-to-one chats. getInstance finds the module by the same name that getModuleName returns, so
 * those two strings must stay equal.
 */
package com.bellalia.dcenterpriseorg.app;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.interfaces.DCEnterpriseOrgInterface;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.dcenterpriseorg.entity.CallHistoryInfo;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.DepartMentEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;
import com.bellalia.dcenterpriseorg.entity.Role;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;

public class DCEnterpriseOrgLike extends DApplicationLike {

    /**
     * Schema version reported to the ORM helper; the last upgrade step checks oldVersion < 15, so
     * a schema change that needs migration must raise this and add a matching step in
     * onOrmUpgrade.
     */
    int version =15;

    private Dao<CompanyContactListEntity, Integer> mDao;
    private Dao<Doctor, Integer> mDoctorDao;
    private Dao<DepartMentEntity, Integer> mdeptDao;
    /**
     * Cached module instance, filled lazily by getInstance.
     */
    public static DCEnterpriseOrgLike like;

    /**
     * Shared static slot holding the add-friend callback.
     */
    public static  DCEnterPriseOrgInterface orgInstance;

    /**
     * Process-wide int with static accessors; it starts at 0 and changes only through
     * setInitContactList or direct assignment.
     */
    public static int initContactList=0;
    public static int getInitContactList(){
        return initContactList;
    }
    public static void setInitContactList(int value){
        initContactList=value;
    }


    @Override
    public void onOrmCreate(SQLiteDatabase database, Object connSrc) {
        super.onOrmCreate(database, connSrc);
        // The connection source arrives as Object; only an ORMLite ConnectionSource can create
        // tables, and any other type is skipped without error.
        if (connSrc instanceof ConnectionSource) {
            ConnectionSource connectionSource = (ConnectionSource) connSrc;
            // createTableIfNotExists makes this method safe to run again, which onOrmUpgrade
            // relies on to rebuild the tables it dropped.
            try {
                TableUtils.createTableIfNotExists(connectionSource, CompanyContactListEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, Role.class);
                TableUtils.createTableIfNotExists(connectionSource, CallHistoryInfo.class);
                TableUtils.createTableIfNotExists(connectionSource, Doctor.class);
                TableUtils.createTableIfNotExists(connectionSource, FriendsEntity.class);
                TableUtils.createTableIfNotExists(connectionSource, DepartMentEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the module up by name on first use; if the router returns null, null is returned and
     * the lookup is repeated on the next call.
     */
    public static  DCEnterpriseOrgLike getInstance(){
        if(like==null){
            like = (DCEnterpriseOrgLike)RouterDispatch.findModuleByName("DCEnterpriseOrgLike");
        }
        return like;
    }


    @Override
    public void onOrmUpgrade(SQLiteDatabase database, Object connSrc, int oldVersion, int newVersion) {
        super.onOrmUpgrade(database, connSrc, oldVersion, newVersion);
        try {
            // Steps are cumulative by old version. From version 11, only the Doctor drop (11 < 12)
            // and the contact and friend drops (11 < 15) run. From version 5, all four steps run,
            // and the contact table is dropped twice; dropTable is called with ignoreErrors true,
            // so the second drop of a missing table does not throw.
            if(oldVersion<7  && connSrc instanceof  ConnectionSource){
                TableUtils.createTableIfNotExists((ConnectionSource) connSrc, CallHistoryInfo.class);
            }
            if(oldVersion<10  && connSrc instanceof  ConnectionSource){
                TableUtils.dropTable((ConnectionSource) connSrc,CompanyContactListEntity.class,true);
            }
            if (oldVersion < 12 && connSrc instanceof ConnectionSource) {
                TableUtils.dropTable((ConnectionSource) connSrc, Doctor.class, true);
            }
            if (oldVersion < 15 && connSrc instanceof ConnectionSource) {
                TableUtils.dropTable((ConnectionSource) connSrc, CompanyContactListEntity.class, true);
                TableUtils.dropTable((ConnectionSource) connSrc, FriendsEntity.class, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // recreate any dropped tables
        onOrmCreate(database, connSrc);
    }

    @Override
    public int getOrmVersion() {
        return version;
    }

    /**
     * 通讯录数据库操作接口
     */
    public Dao<CompanyContactListEntity, Integer> getContactListDao() throws SQLException {
        // Each call fetches the DAO from the shared helper again and overwrites the field; a
        // SQLException propagates to the caller.
        mDao = BellaliaSqlLite.getHelper().getDao(CompanyContactListEntity.class);
        return mDao;
    }

    public Dao<Doctor, Integer> getDoctorDao() throws SQLException {
        mDoctorDao = BellaliaSqlLite.getHelper().getDao(Doctor.class);
        return mDoctorDao;
    }
    public Dao<DepartMentEntity, Integer> getDepartMentEntityDao() throws SQLException {
        mdeptDao = BellaliaSqlLite.getHelper().getDao(DepartMentEntity.class);
        return mdeptDao;
    }
    @Override
    public void onCreateOnUI(Application application) {
        // The contact card's "chat" opens a one-to-one IM session through the IM module's service.
        OrgDataUtils.dcEnterpriseOrgInterface = new DCEnterpriseOrgInterface() {
            // Supplies the signed-in user's name from the user module's store.
            @Override
            public String getUserName() {
                return DcUserDB.getUserName();
            }

            @Override
            public void createIMSession(String userId) {
                // The IM service is looked up through the router on every chat request; when it is
                // null the request does nothing.
                IImServices im = YiyaorenIMapiPaths.IImServices.navigation();
                if (im == null) {
                    return;
                }
                // Creates a session whose only member is the target user, using the current user's
                // type; on success it opens the chat screen for the returned group id.
                im.createGroup(Collections.singletonList(userId), UserInfoUtils.getUserType(), new ImCallBack.ImCreteGroup() {
                    @Override
                    public void onSuccess(String groupId, String name) {
                        im.openImActivity(true, groupId, null);
                    }

                    @Override
                    public void onFail(String errStr) {
                        // Shows the error with the application context, so it does not depend on
                        // any activity still being alive.
                        ToastUtil.showToast(application, errStr);
                    }
                });
            }
        };
    }

    /**
     * The module does no background-thread setup.
     */
    @Override
    public void onCreateOnThread(Application application) {

    }

    @Override
    public String getModuleName() {
        // Must match the name getInstance passes to RouterDispatch.findModuleByName.
        return "DCEnterpriseOrgLike";
    }
}
