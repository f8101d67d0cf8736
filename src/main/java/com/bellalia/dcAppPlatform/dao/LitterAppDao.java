/*
 * Stores and reads per-user LitterAppEntity rows through an ORMLite Dao taken from
 * DcAppPlatformAppLike. Writes funnel into addLitterAppEntity, which looks up an existing row by
 * appId for the current user and reuses its _id so createOrUpdate overwrites that row instead of
 * adding a second one. addCompanyLitterAppEntity rewrites each entity's protocol fields and sends
 * the whole list through that path inside one callBatchTasks call. Each read builds a fresh
 * QueryBuilder filtered by user id and ordered by weight. The action queries flatten every row's
 * appActionVOS and then filter by fileDeal or actionCode.
 */
package com.bellalia.dcAppPlatform.dao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.entity.AppActions;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JsUrlUtils;
import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 小应用数据库操作
 */
public class LitterAppDao {
    /**
     * Set once in the constructor from the application singleton, and every read and write in this
     * class goes through it.
     */
    private Dao<LitterAppEntity, Integer> articleDao;
    
    /**
     * Application context, used to read the "id" preference and to get the package name during
     * protocol rewriting.
     */
    Context context;
    
    /**
     * Passed as the ascending flag to each orderBy call, so true sorts weight (and groupWeight)
     * from low to high.
     */
    boolean shunxu = true;
    
    /**
     * User id captured at construction; this class sets it only in the constructor. Writes stamp
     * userId with it, and the queries that use loginid filter on it, while other queries read the
     * "id" preference at call time instead.
     */
    public String loginid = "";
    
    public LitterAppDao() {
        // Any failure here is printed and swallowed, so the object is still built with whichever
        // fields were assigned before the exception.
        try {
            loginid = UserInfoUtils.getUserId();
            articleDao = DcAppPlatformAppLike.getInstance().getLitterAppDao();
            context = DcAppPlatformAppLike.getInstance().getApplication();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Upsert keyed on appId for the current user, so the same app is stored as one row however
     * often it is added.
     */
    public void addLitterAppEntity(LitterAppEntity entity) {
        try {
            LitterAppEntity oldEntity = null;
            // The lookup uses queryByAppIdNoPri, so a row hidden by userHavePrivate 2 still
            // matches and is overwritten rather than duplicated.
            if (entity != null && !TextUtils.isEmpty(entity.appId))
                oldEntity = queryByAppIdNoPri(entity.appId);
            // A null group is stored as an empty string, which queryGroup's notIn("group", "")
            // then leaves out of the group list.
            if (entity.group == null) {
                entity.group = "";
            }
            
            if (oldEntity != null) {
                oldEntity.userId = loginid;
                // Copying the stored _id makes createOrUpdate update that row; without it a second
                // row for the same appId would be inserted.
                entity._id = oldEntity._id;
                // An incoming redpoint of 0 counts as not supplied: with 0 incoming and 3 stored,
                // 3 is kept. Zeroing a red point therefore has to go through
                // clearRedPointLitterAppEntity.
                if (entity.redpoint == 0) {
                    entity.redpoint = oldEntity.redpoint;
                }
                entity.userId = loginid;
                articleDao.createOrUpdate(entity);
            }
            else {
                entity.userId = loginid;
                articleDao.createOrUpdate(entity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same upsert as addLitterAppEntity, but the incoming redpoint is written as is, so a 0 takes
     * effect. The lookup uses queryByAppId, which skips rows with userHavePrivate 2; when nothing
     * matches, the entity is saved with whatever _id it already carries.
     */
    public void clearRedPointLitterAppEntity(LitterAppEntity entity) {
        LitterAppEntity oldEntity = null;
        try {
            if (entity != null && !TextUtils.isEmpty(entity.appId))
                oldEntity = queryByAppId(entity.appId);
            if (oldEntity != null) {
                oldEntity.userId = loginid;
                entity._id = oldEntity._id;
                entity.userId = loginid;
                articleDao.createOrUpdate(entity);
            }
            else {
                entity.userId = loginid;
                articleDao.createOrUpdate(entity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the visible row for appId, sets its redpoint to 0 and saves it back. It does nothing
     * when no row matches.
     */
    public void clearRedPointHelp(String appId) {
        try {
            LitterAppEntity oldEntity = queryByAppId(appId);
            if (oldEntity != null) {
                oldEntity.redpoint = 0;
                clearRedPointLitterAppEntity(oldEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void addCompanyLitterAppEntity(final ArrayList<LitterAppEntity> entities) {
        try {
            
            // The writes are grouped into one ORMLite batch task. An exception from any entry
            // stops the rest of the list and is caught and printed below.
            articleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (entities != null) {
                        for (int i = 0; i < entities.size(); i++) {
                            LitterAppEntity entity = entities.get(i);
                            // The stored protocol starts from the Android-specific value; the
                            // steps below may then prefix it or replace it.
                            entity.protocol = entity.androidProtocol;
                            if (!TextUtils.isEmpty(entity.pack)) {

                                // 轻应用的裸地址补上 lightapp:// 或 lightapps:// 前缀
                                if (!TextUtils.isEmpty(entity.protocol) && entity.pack.equals("lightapp")
                                        && !entity.protocol.startsWith("lightapp")
                                        && !entity.protocol.startsWith(context.getPackageName())
                                        && !entity.protocol.startsWith("https://")
                                        && !entity.protocol.startsWith("http://")
                                        && !entity.protocol.startsWith("microapp")
                                        && !entity.protocol.startsWith("microapp")
                                        && !entity.protocol.startsWith("app")
                                        ) {
                                    // Reached only for lightapp entries whose protocol is a bare
                                    // address, meaning it has none of the listed scheme or package
                                    // prefixes. The secure scheme is chosen when getUrlWorkMine
                                    // says so, or failing that when the protocol's parsed ssl_mode
                                    // entry equals boole_true.
                                    boolean work = JsUrlUtils.getUrlWorkMine(context, entity.protocol,
                                            "lightapp");
                                    if (!work) {
                                        String value = com.bellalia.dcAppPlatform.js.JsUrlUtils
                                                .analyPipe(entity.protocol).get("ssl_mode");
                                        if (value != null) {
                                            if (TextUtils.equals(value,"boole_true")) {
                                                work = true;
                                            }
                                        }
                                    }
                                    if (work) {
                                        entity.protocol = "lightapps://" + entity.protocol;
                                    }
                                    else {
                                        entity.protocol = "lightapp://" + entity.protocol;
                                    }
                                }
                                // For pack "http" the protocol is replaced wholesale by
                                // httpProtocol. The lightapp rewrite above cannot apply in this
                                // case, because it needs pack "lightapp".
                                if (TextUtils.equals(entity.pack, "http")) {
                                    entity.protocol = entity.httpProtocol;
                                }
                            }
                            if (TextUtils.isEmpty(entity.group)) {
                                // Batch-imported entries without a group get the literal text
                                // "null", which is what queryByNullType matches on. The
                                // empty-string default in addLitterAppEntity therefore never
                                // applies to them.
                                entity.group = "null";
                            }
                            
                            addLitterAppEntity(entity);
                            
                        }
                    }
                    return null;
                }
            });
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据当前用户删除所有数据库中的相关用户的注册的小应用
     * 
     * @return 删除的条数
     */
    public int deleteAll() {
        try {
            // Deletes by the "id" preference rather than loginid. It returns the number of rows
            // removed, or 0 if the delete throws.
            DeleteBuilder<LitterAppEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
            deleteBuilder.where().eq("userId", SharedPreferenceUtil.getString(context, "id", ""));
            return deleteBuilder.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    public List<LitterAppEntity> queryAll() {
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            // Visible apps are rows for loginid whose status is not "2" and whose userHavePrivate
            // is not 2. The method returns null, not an empty list, on SQLException.
            queryBuilder.orderBy("weight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().notIn("status", "2").and().ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 所有待办实例
     *
     * @return
     */
    public ArrayList<AppActions> queryAllAction() {
        ArrayList<AppActions> actionsList = new ArrayList<AppActions>();
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid);
            List<LitterAppEntity> entities = queryBuilder.query();
            // Actions are concatenated in the weight order of their owning rows, and rows with a
            // null or empty action list add nothing.
            for (int i = 0; i < entities.size(); i++) {
                ArrayList<AppActions> actions = entities.get(i).appActionVOS;
                if (actions != null && actions.size() > 0) {
                    actionsList.addAll(actions);
                }
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
            // Returns null on failure, whereas no matches give an empty list.
            return null;
        }
        return actionsList;
    }
    
    /**
     * 查找 fileDeal 为 1 的待办
     *
     * @return
     */
    public ArrayList<AppActions> queryAimAction() {
        // The three fileDeal filters each scan queryAllAction. For actions with fileDeal 1, 2 and
        // 0, this one keeps the 1, querySourceAction keeps the 2, and queryAimAndSourceAction
        // keeps both.
        ArrayList<AppActions> actionses = new ArrayList<>();
        ArrayList<AppActions> allActionses = queryAllAction();
        for (AppActions appActions : allActionses) {
            if (appActions.fileDeal == 1) {
                actionses.add(appActions);
            }
        }
        return actionses;
    }
    
    /**
     * 查找 fileDeal 为 1 或 2 的待办
     *
     * @return
     */
    public ArrayList<AppActions> queryAimAndSourceAction() {
        ArrayList<AppActions> actionses = new ArrayList<>();
        ArrayList<AppActions> allActionses = queryAllAction();
        for (AppActions appActions : allActionses) {
            if (appActions.fileDeal == 2 || appActions.fileDeal == 1) {
                actionses.add(appActions);
            }
        }
        return actionses;
    }
    
    /**
     * 查找 fileDeal 为 2 的待办
     *
     * @return
     */
    public ArrayList<AppActions> querySourceAction() {
        ArrayList<AppActions> actionses = new ArrayList<>();
        ArrayList<AppActions> allActionses = queryAllAction();
        for (AppActions appActions : allActionses) {
            if (appActions.fileDeal == 2) {
                actionses.add(appActions);
            }
        }
        return actionses;
    }
    
    public List<LitterAppEntity> queryByType(String type) {
        // Ungrouped visible apps at one location: location equals type and groupWeight is 0,
        // ordered by weight.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().notIn("status", "2").and().eq("location", type).and()
                    .eq("groupWeight", 0).and().ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public List<LitterAppEntity> queryByNullType(String type) {
        // Unlike queryByType, no orderBy is set on this builder, and it matches only rows whose
        // group is the literal text "null" stored by the batch import.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryGroup();
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().notIn("status", "2").and().eq("location", type).and()
                    .eq("groupWeight", 0).and().eq("group", "null").and().ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 小分组内部
     *
     * @param type
     * @param groupText
     * @return
     */
    public List<LitterAppEntity> queryByTypeGroup(String type, String groupText) {
        // Apps inside one named group at one location. Rows without an appId are excluded, along
        // with hidden and status "2" rows.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        
        try {
            queryGroup();
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().notIn("status", "2").and().eq("location", type).and()
                    .eq("group", groupText).and().eq("groupWeight", 0).and().isNotNull("appId").and()
                    .ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public List<LitterAppEntity> queryByTypeGroupEmpExit(String type, String groupText) {
        // Applies exactly the same filter and ordering as queryByTypeGroup.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        
        try {
            queryGroup();
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().notIn("status", "2").and().eq("location", type).and()
                    .eq("group", groupText).and().eq("groupWeight", 0).and().isNotNull("appId").and()
                    .ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public List<LitterAppEntity> queryGroup() {
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        
        try {
            // Yields one row per distinct group value, ordered by weight with _id as the
            // tie-break. The literal "null" group passes both isNotNull and notIn(""), so it
            // appears here as an ordinary group.
            queryBuilder.groupBy("group");
            queryBuilder.orderBy("weight", shunxu);
            queryBuilder.orderBy("_id", true);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().isNotNull("group").and().notIn("group", "").and()
                    .notIn("status", "2").and().eq("groupWeight", 0).and().ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public List<LitterAppEntity> queryGroupByLocation(String type) {
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        
        try {
            // One row per distinct non-zero groupWeight at the given location, ordered by
            // groupWeight. Only this query and queryByAppIdNoPri-style lookups reach rows whose
            // groupWeight is not 0.
            queryBuilder.groupBy("groupWeight");
            queryBuilder.orderBy("groupWeight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().eq("location", type).and().notIn("groupWeight", 0).and()
                    .ne("userHavePrivate", 2);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public LitterAppEntity queryByProtocol(String protocol) {
        // queryForFirst returns the lowest-weight visible ungrouped row with this exact protocol,
        // or null when none matches or the query fails.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().eq("protocol", protocol).and().eq("groupWeight", 0).and()
                    .ne("userHavePrivate", 2);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public LitterAppEntity queryByProtocolAndAppId(String protocol, String appId) {
        // Same as queryByProtocol but also requires the appId to match.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            Where<LitterAppEntity, Integer> where = queryBuilder.where();
            where.eq("userId", loginid).and().eq("appId", appId).and().eq("protocol", protocol).and()
                    .eq("groupWeight", 0).and().ne("userHavePrivate", 2);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 根据appId查找
     *
     * @param appId
     * @return
     */
    public LitterAppEntity queryByAppIdGroup(String appId) {
        // Applies the same filter as queryByAppId: the user id comes from the "id" preference and
        // rows with userHavePrivate 2 are skipped.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("appId", appId).and().eq("userId", userId).and().ne("userHavePrivate", 2);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据appId查找
     *
     * @param appId
     * @return
     */
    public LitterAppEntity queryByAppId(String appId) {
        // Visible-row lookup used by both red-point methods, so a hidden row is never cleared
        // through them.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("appId", appId).and().eq("userId", userId).and().ne("userHavePrivate", 2);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据appId查找，不过滤 userHavePrivate
     *
     * @param appId
     * @return
     */
    public LitterAppEntity queryByAppIdNoPri(String appId) {
        // Omits the userHavePrivate filter so that addLitterAppEntity can find and overwrite
        // hidden rows too.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("appId", appId).and().eq("userId", userId);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据appId查找，不过滤 userHavePrivate
     *
     * @return
     */
    public LitterAppEntity queryByAppIdNotPrivate(String appId) {
        // Applies the same filter and ordering as queryByAppIdNoPri.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("appId", appId).and().eq("userId", userId);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据appId和位置查找
     *
     * @param appId
     * @param type
     * @return
     */
    public LitterAppEntity queryByAppId(String appId, String type) {
        // Adds location and groupWeight 0 to the appId lookup, so only the ungrouped row at that
        // location matches.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("appId", appId).and().eq("userId", userId).and().eq("location", type).and()
                    .eq("groupWeight", 0).and().ne("userHavePrivate", 2);
            return queryBuilder.queryForFirst();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 获取当前用户的所有小应用
     *
     * @return
     */
    public List<LitterAppEntity> getAllAppId() {
        // Every row for the "id" preference user, with no status or privacy filter, ordered by
        // weight.
        QueryBuilder<LitterAppEntity, Integer> queryBuilder = articleDao.queryBuilder();
        try {
            queryBuilder.orderBy("weight", shunxu);
            String userId = SharedPreferenceUtil.getString(context, "id", "");
            queryBuilder.where().eq("userId", userId);
            return queryBuilder.query();
        }
        catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 根据code查找待办
     * @param code 待办Code
     * @return
     */
    public AppActions queryActionByCode(String code){
        // Returns the first action, in row weight order, whose actionCode equals code.
        // TextUtils.equals treats two nulls as equal, so a null code matches an action with a null
        // actionCode.
        ArrayList<AppActions> appActionses = queryAllAction();
        for (AppActions appActions : appActionses) {
            if (TextUtils.equals(code,appActions.actionCode)){
                return appActions;
            }
        }
        return null;
    }
}
