/*
 * Writes department rows to the local table, tagging each one with the login id read from shared
 * preferences when the DAO is constructed, so rows are scoped per account. Single entities, flat
 * lists, and a department together with its direct children are all saved through createOrUpdate.
 * The list and tree forms wrap those writes in callBatchTasks.
 */
package com.bellalia.dcenterpriseorg.db;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.DepartMentEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DepartMentDao {
    Context context;
    private Dao<DepartMentEntity, Integer> articleDao;

    /**
     * Read once in the constructor, defaulting to an empty string when no id is stored; it stays
     * fixed for the life of this object.
     */
    String loginid = "";
    boolean order = true;

    public DepartMentDao(Context context) {
        this.context = context;
        try {
            loginid = SharedPreferenceUtil.getString(context, "id", "");
            try {
                // If module lookup or DAO creation fails, articleDao stays null and the error is
                // only logged.
                articleDao = DCEnterpriseOrgLike.getInstance().getDepartMentEntityDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addCompanyContact(DepartMentEntity entity) {
        try {
            entity.userloginid = (loginid);
            // createOrUpdate inserts or updates by the entity's id; the exception is caught per
            // item, so one bad entity does not stop a batch.
            articleDao.createOrUpdate(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAndUpdataDoctLis(final ArrayList<DepartMentEntity> entities) {
        try {
            // Runs all writes through one callBatchTasks call instead of committing each entity
            // separately.
            articleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DepartMentEntity item : entities) {
                        addCompanyContact(item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDepartMentEntity(final DepartMentEntity entity) {
        try {
            articleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (entity != null) {
                        addCompanyContact(entity);
                        // Only the entity and its direct children are saved; grandchildren are not
                        // walked.
                        for (DepartMentEntity item : entity.child) {
                            addCompanyContact(item);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
