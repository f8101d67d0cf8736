/*
 * Stores and queries LitterAction rows for the logged-in user through an ORMLite Dao from the
 * DcAppPlatformAppLike singleton. loginid is read once from UserInfoUtils at construction. It is
 * stamped onto every row written through addLitterAppEntity and used to filter every read and
 * delete. The actionCode lookups reduce to booleans that report whether a matching row exists. On
 * SQLException the list queries return null and the boolean ones return false.
 */
package com.bellalia.dcAppPlatform.dao;

import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.entity.LitterAction;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LitterAppActionDao {
    private Dao<LitterAction, Integer> articleDao;
    boolean shunxu = true;
    public String loginid = "";

    public LitterAppActionDao() {
        try {
            articleDao = DcAppPlatformAppLike.getInstance().getLitterActionDao();
            // Read after the Dao lookup, so it stays "" if that lookup throws.
            loginid =UserInfoUtils.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addLitterAppEntity(LitterAction condition) {
        try {
            // Overwrites the caller's userId in place, so a row is always stored under the current
            // login whatever it carried before.
            condition.userId =loginid;
            articleDao.createOrUpdate(condition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void addCompanyLitterAppEntity(final ArrayList<LitterAction> entities) {
        try {
            articleDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    // Each item goes through addLitterAppEntity, which catches its own exceptions,
                    // so one failed item does not stop the rest of the batch.
                    for (LitterAction entity:entities){
                        addLitterAppEntity(entity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteAll(){
        int i = 0;
        try {
            DeleteBuilder<LitterAction, Integer> deleteBuilder =
                    articleDao.deleteBuilder();
            // delete all entries of the logged-in user
            deleteBuilder.where().eq("userId",loginid);
            // Returns the number of rows deleted, or 0 if the delete fails.
            i = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public List<LitterAction> queryAll() {
        List<LitterAction> listBean = new ArrayList<LitterAction>();
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        queryBuilder.orderBy("weight", shunxu);
        try {
            queryBuilder.where().eq("userId",loginid);
            // A query with no matches returns an empty list; null means the query failed.
            listBean = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return listBean;
    }
    public boolean queryIsFeature(String actionCode) {
        LitterAction litterAction = null;
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        queryBuilder.orderBy("weight", shunxu);
        try {
            // Sorting by weight does not change the result, which is true exactly when at least
            // one row of this user has the actionCode.
            queryBuilder.where().eq("userId",loginid).and().eq("actionCode",actionCode);
            litterAction =queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (litterAction!=null){
            return true;
        }
        return false;
    }
    /**
     * Runs the same test as queryIsFeature, without the sorting.
     */
    public boolean queryIsSubsystem(String actionCode) {
        LitterAction litterAction = null;
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        try {
            queryBuilder.where().eq("userId",loginid).and().eq("actionCode",actionCode);
            litterAction =queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        if (litterAction!=null){
            return true;
        }

        return false;
    }

    /**
     * Runs the same test as queryIsFeature.
     */
    public boolean query(String actionCode) {
        LitterAction litterAction = null;
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        queryBuilder.orderBy("weight", shunxu);
        try {
            queryBuilder.where().eq("userId",loginid).and().eq("actionCode",actionCode);
            litterAction =queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (litterAction!=null){
            return true;
        }

        return false;
    }
    /**
     * Runs the same test again, this time building the where clause through a local variable.
     */
    public boolean queryNoType(String actionCode) {
        LitterAction litterAction = null;
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        queryBuilder.orderBy("weight", shunxu);
        try {
            Where<LitterAction, Integer> where = queryBuilder.where();
            where.eq("userId",loginid).and().eq("actionCode",actionCode);
            litterAction =queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (litterAction!=null){
            return true;
        }
        return false;
    }
    public List<LitterAction> queryAllLitterApp() {
        List<LitterAction> listBean = new ArrayList<LitterAction>();
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();
        queryBuilder.orderBy("weight", shunxu);
        try {
            Where<LitterAction, Integer> where = queryBuilder.where();
            where.eq("userId",loginid).and().eq("actionType","LIGHTAPP");
            listBean = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return listBean;
    }
    public LitterAction queryByAppId(String appId) {
        LitterAction appmessage;
        QueryBuilder<LitterAction, Integer> queryBuilder = articleDao
                .queryBuilder();

        try {
            // There is no orderBy, so if the user has several rows with this appId, the row
            // returned is left to the database; the result is null when none match or the query
            // fails.
            queryBuilder.where().eq("appId",appId).and().eq("userId",loginid);
            appmessage = queryBuilder.queryForFirst();
            return appmessage;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

}
