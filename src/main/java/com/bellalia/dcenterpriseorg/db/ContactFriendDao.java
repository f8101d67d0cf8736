/*
 * Stores and reads contact rows (FriendsEntity) in a local ORMLite table, and scopes most reads
 * and deletes to the login id and environment captured when the object is built. The batch writer
 * stamps each incoming row with those two values and derives an index key, so the later lookups by
 * userId, openId, telephone, department or status find a row only under the same login and
 * environment. Most lookups build a fresh QueryBuilder, AND together equality, IN and NOT IN
 * filters, and often sort by pinYinOrderType, simpinyin and name. Several then reorder the rows to
 * follow the caller's id order. The search methods choose LIKE patterns from the kind of keyword
 * given, and a SQLException is printed and swallowed, so callers get an empty list, an empty
 * entity, null or 0 instead.
 */
package com.bellalia.dcenterpriseorg.db;

import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;
import com.bellalia.imsdk.ImSdk;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ContactFriendDao {
    /**
     * ORMLite DAO for the FriendsEntity table, fetched once in the constructor. If that fetch
     * throws, the field stays null, and each method below then throws a NullPointerException,
     * which its SQLException handler does not catch.
     */
    private Dao<FriendsEntity, Integer> articleDao;
    /**
     * Login id as text, read once in the constructor. It is written into each stored row's
     * userloginid and used as the userloginid filter by most queries and deletes. Nothing in this
     * class reassigns it, so an instance keeps the login it was created under.
     */
    String userId = "";
    /**
     * Search page number. querySearchPagePhone copies its page argument here when it takes the
     * first branch, and querySearchPage resets it to 1 when asked for page 1.
     */
    public int page = 1;
    /**
     * Environment tag from AppConfig.proEnvi, read once. It is stored in each written row and
     * matched by nearly every query, so rows written under one environment are not returned under
     * another.
     */
    public String enviroment ="";
    QueryBuilder<FriendsEntity, Integer> builder;

    /**
     * Reads the login id and environment before fetching the DAO, so those two fields are already
     * set if getDao throws. Every Exception is printed and swallowed here, so construction goes on
     * and leaves any later field at its default.
     */
    public ContactFriendDao() {
        try {
            try {
                userId = UserInfoUtils.getUserId() + "";
                enviroment = AppConfig.proEnvi;
                articleDao = BellaliaSqlLite.getHelper().getDao(FriendsEntity.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates every contact in the list inside one ORMLite batch, and mutates the
     * passed entities in place before saving them. The lock is on the class object, so batches
     * from different instances never run at the same time. A null list writes nothing, and orgId
     * is used only for rows that have no companyId.
     */
    public void addAndUpdataCompanyContactLis(final ArrayList<FriendsEntity> list, final String orgId) {
        synchronized (ContactFriendDao.class) {
            try {
                // callBatchTasks turns off auto-commit, runs the callable and then turns it back
                // on, so the writes go out together rather than one commit per row. An exception
                // thrown inside the callable reaches the catch below and is only printed.
                articleDao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (list != null) {
                            for (FriendsEntity friend : list) {
                                // These two stamps let the scoped queries below find the row. A
                                // row saved with another login or environment would not match
                                // their userloginid and enviroment filters.
                                friend.enviroment = enviroment;
                                friend.userloginid = userId;
                                // Two separate checks both apply the "not department" label: an
                                // empty deptId replaces whatever deptName arrived, and a set
                                // deptId with an empty deptName gets the same label. deptId itself
                                // is never changed, so a row sent with a null deptId keeps it, and
                                // queryNullDept can still find that row.
                                if (TextUtils.isEmpty(friend.deptId)) {
                                    friend.deptName = ImSdk.getInstance().context.getString(R.string.not_department_str);
                                }
                                if (TextUtils.isEmpty(friend.deptName)) {
                                    friend.deptName = ImSdk.getInstance().context.getString(R.string.not_department_str);
                                }
                                String comId = friend.companyId;

                                // The row's own companyId wins. orgId fills in only when companyId
                                // is null or empty.
                                if (TextUtils.isEmpty(comId)) {
                                    comId = orgId;
                                }

                                // Plain concatenation with no separator. For example, userId "42"
                                // with an empty companyId and orgId "7" gives indexId "427".
                                friend.indexId = friend.userId + comId;
                                // ORMLite's createOrUpdate inserts when no row has this entity's
                                // id value and updates the existing row otherwise.
                                articleDao.createOrUpdate(friend);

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

    /**
     * Fetches one contact by userId under the current login and environment. queryForFirst returns
     * null when nothing matches, but a SQLException returns a new, empty FriendsEntity, so a
     * non-null result does not prove that the query succeeded.
     */
    public FriendsEntity queryByUserId(String userId) {
        FriendsEntity contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().
                    eq("userId", userId).and()
                    .eq("userloginid", this.userId).and()
                    .eq("enviroment", enviroment);
            contacts = builder.queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new FriendsEntity();
        }
        return contacts;
    }

    /**
     * Returns contacts whose userId is in the list, sorted by pinYinOrderType, then simpinyin,
     * then name. Rows with status "2" are dropped. Under SQL NOT IN, rows whose status is NULL are
     * dropped too, because the test is unknown for NULL.
     */
    public ArrayList<FriendsEntity> queryByUserIdsc(List<String> userIdList) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            builder.where().in("userId", userIdList).and()
                    .eq("userloginid", userId).and()
                    .eq("enviroment", enviroment).and()
                    .notIn("status", "2");

            // The cast needs the List from query() to be an ArrayList. Any other List type would
            // throw a ClassCastException, which the SQLException handler below does not catch.
            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            // On a query error an empty list comes back, so a failure looks the same as no
            // matches.
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * The argument is matched against the openId column, not userId. this.userId still supplies
     * the login filter. It returns null when nothing matches and an empty entity on error, like
     * queryByUserId.
     */
    public FriendsEntity queryByOpenId(String userId) {
        FriendsEntity contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().
                    eq("openId", userId).and()
                    .eq("userloginid", this.userId).and()
                    .eq("enviroment", enviroment);
            contacts = builder.queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new FriendsEntity();
        }
        return contacts;
    }

    /**
     * Array form: the ids go to in() as varargs. There is no status filter and no sort, so the
     * rows come back in database order.
     */
    public ArrayList<FriendsEntity> queryByOpenIds(Object[] ids) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().
                    in("openId", ids).and()
                    .eq("userloginid", this.userId).and()
                    .eq("enviroment", enviroment);
            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Sorted by the pinyin keys. The NOT IN on userId is added only when excludeIds has entries,
     * so a null or empty excludeIds excludes no one. The exclusion tests userId even though the
     * inclusion list tests openId.
     */
    public ArrayList<FriendsEntity> queryByOpenIds(List<String> openIds, List<String> excludeIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            Where<FriendsEntity, Integer> where = builder.where();
            if (excludeIds != null && excludeIds.size() > 0) {
                where.in("openId", openIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .notIn("userId", excludeIds);
            } else {
                where
                        .in("openId", openIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("enviroment", enviroment);
            }

            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Same filter as the two-list form without any exclusion, and with no sort order.
     */
    public ArrayList<FriendsEntity> queryByOpenIds(List<String> openIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .in("openId", openIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);

            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Same as queryByOpenIds(List, List), but it also requires status "1". For example, a listed
     * openId whose row has status "2" or "0" is left out.
     */
    public ArrayList<FriendsEntity> queryByOpenIdsAllIncumbency(List<String> openIds, List<String> excludeIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            Where<FriendsEntity, Integer> where = builder.where();
            if (excludeIds != null && excludeIds.size() > 0) {
                where.in("openId", openIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("status", "1")
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .notIn("userId", excludeIds);
            } else {
                where
                        .in("openId", openIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("status", "1")
                        .and()
                        .eq("enviroment", enviroment);
            }
            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Matches openIds with status "1" under the current login and environment, with no sort order.
     */
    public ArrayList<FriendsEntity> queryByOpenIdsAllIncumbency(List<String> openIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .in("openId", openIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("status", "1")
                    .and()
                    .eq("enviroment", enviroment);
            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Matches userIds under the current login and environment. There is no status filter and no
     * sort order.
     */
    public ArrayList<FriendsEntity> queryByUserIdsAllIncumbency(List<String> userIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .in("userId", userIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Include and exclude both test the userId column, so an id in both lists is left out. For
     * example, userIds ["1","2"] with excludeIds ["2"] returns only user 1. The result is not
     * sorted.
     */
    public ArrayList<FriendsEntity> queryByUserIdsAllIncumbency(List<String> userIds, List<String> excludeIds) {
        ArrayList<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {

            Where<FriendsEntity, Integer> where = builder.where();
            if (excludeIds != null && excludeIds.size() > 0) {
                where.in("userId", userIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .notIn("userId", excludeIds);
            } else {
                where
                        .in("userId", userIds)
                        .and()
                        .eq("userloginid", this.userId)

                        .and()
                        .eq("enviroment", enviroment);
            }

            contacts = (ArrayList<FriendsEntity>) builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Runs the same query as queryByUserId and has the same results: null when no row matches, an
     * empty entity on error.
     */
    public FriendsEntity queryByUserIds(String userId) {
        FriendsEntity contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .eq("userId", userId)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = builder.queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new FriendsEntity();
        }
        return contacts;
    }

    /**
     * Same query and same null-versus-empty-entity results as queryByUserId and
     * queryByUserIds(String).
     */
    public FriendsEntity queryByUserid(String userId) {
        FriendsEntity contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .eq("userId", userId)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = builder.queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new FriendsEntity();
        }
        return contacts;
    }

    /**
     * Returns the matching contacts in the order of the given ids rather than database order. Ids
     * with no row are skipped, and an error gives an empty list.
     */
    public List<FriendsEntity> queryUserIds(List<String> userIds) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .in("userId", userIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            List<FriendsEntity> tempList = builder.query();
            // Keyed by userId. If two rows share a userId, the later one replaces the earlier, so
            // each id yields at most one entity.
            Map<String, FriendsEntity> tempMap = new HashMap<String, FriendsEntity>(tempList.size());
            for (int i = 0; i < tempList.size(); i++) {
                FriendsEntity friendsEntity = tempList.get(i);
                tempMap.put(friendsEntity.userId, friendsEntity);
            }
            // Walking userIds instead of the query rows restores the caller's order, and an id
            // listed twice appears twice. Example: userIds ["5","3","9"] with rows only for 3 and
            // 5 gives [5, 3].
            contacts = new ArrayList<FriendsEntity>(userIds.size());
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i) + "";
                if (tempMap.containsKey(userId)) {
                    contacts.add(tempMap.get(userId));
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Takes Integer ids and keeps the caller's order. Unlike the map-based versions, it keeps
     * every matching row for an id, so two rows with one userId both appear next to each other.
     * The nested loops compare each id with each row, so the work grows as ids times rows.
     */
    public List<FriendsEntity> queryAndSortByUserIds(List<Integer> userIds) {
        List<FriendsEntity> tempList;
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            String strUserId = this.userId;
            List<FriendsEntity> contactsList = new ArrayList<>();
            builder.where()
                    .in("userId", userIds)
                    .and()
                    .eq("userloginid", strUserId)
                    .and()
                    .eq("enviroment", enviroment);
            tempList = builder.query();
            for (int i = 0; i < userIds.size(); i++) {
                for (FriendsEntity entity : tempList) {
                    // Appending "" turns Integer 7 into "7", so it can be compared with the String
                    // userId field.
                    if (entity.userId.equals(userIds.get(i) + "")) {
                        contactsList.add(entity);
                    }
                }
            }

            contacts = contactsList;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Returns contacts of the current login and environment with exactly the given status, in
     * database order. An error gives an empty list.
     */
    public List<FriendsEntity> queryByUserStatus(String status) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        List<FriendsEntity> contactsList = new ArrayList<>();
        try {
            String strUserId = this.userId;
            builder.where()
                    .eq("userloginid", strUserId)
                    .and()
                    .eq("status", status)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Two AND groups joined by OR. It works out to: the login and environment match, and status
     * equals either value. For example, ("1","2") returns rows with status 1 or 2, and passing one
     * value twice acts like the one-argument form.
     */
    public List<FriendsEntity> queryByUserStatus(String status, String status1) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        List<FriendsEntity> contactsList = new ArrayList<>();
        try {
            String strUserId = this.userId;

            // Each eq call on this Where adds a clause, and the enclosing and/or calls combine the
            // clauses passed to them into the final WHERE expression.
            Where<FriendsEntity, Integer> where = builder.where();
            where.or(
                    where.and(
                            where.eq("userloginid", strUserId)
                            , where.eq("status", status)
                            , where.eq("enviroment", enviroment)),
                    where.and(
                            where.eq("userloginid", strUserId)
                            , where.eq("status", status1)
                            , where.eq("enviroment", enviroment)
                    )

            );
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Integer-id version of the reordering lookup. The SQL sort does not show in the result,
     * because the output follows userIds. It only decides which row wins when several rows share a
     * userId: the last one in sorted order overwrites the map entry.
     */
    public List<FriendsEntity> queryByUserIds(List<Integer> userIds) {
        List<FriendsEntity> contacts;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            builder.where()
                    .in("userId", userIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            List<FriendsEntity> tempList = builder.query();
            Map<String, FriendsEntity> tempMap = new HashMap<String, FriendsEntity>(tempList.size());
            for (int i = 0; i < tempList.size(); i++) {
                FriendsEntity friendsEntity = tempList.get(i);
                tempMap.put(friendsEntity.userId, friendsEntity);
            }
            contacts = new ArrayList<FriendsEntity>(userIds.size());
            for (int i = 0; i < userIds.size(); i++) {
                // Integer 12 becomes "12". Without this, containsKey would compare an Integer with
                // String keys and never match.
                String userId = userIds.get(i) + "";
                if (tempMap.containsKey(userId)) {
                    contacts.add(tempMap.get(userId));
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Same as queryUserIds: rows follow the order of the given ids, ids with no row are skipped,
     * and an error gives an empty list.
     */
    public List<FriendsEntity> queryByUserIdss(List<String> userIds) {
        List<FriendsEntity> contacts;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .in("userId", userIds)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            List<FriendsEntity> tempList = builder.query();
            Map<String, FriendsEntity> tempMap = new HashMap<String, FriendsEntity>(tempList.size());
            for (int i = 0; i < tempList.size(); i++) {
                FriendsEntity friendsEntity = tempList.get(i);
                tempMap.put(friendsEntity.userId, friendsEntity);
            }
            contacts = new ArrayList<FriendsEntity>(userIds.size());
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i) + "";
                if (tempMap.containsKey(userId)) {
                    contacts.add(tempMap.get(userId));
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Adds the optional userId exclusion to the sorted query, then reorders to follow userIds. As
     * in queryByUserIds(List<Integer>), the sort only decides which duplicate row survives in the
     * map.
     */
    public List<FriendsEntity> queryByUserIdss(List<String> userIds, List<String> excludeIds) {
        List<FriendsEntity> contacts;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            if (excludeIds != null && excludeIds.size() > 0) {
                builder.where()
                        .in("userId", userIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .notIn("userId", excludeIds);
            } else {
                builder.where()
                        .in("userId", userIds)
                        .and()
                        .eq("userloginid", this.userId)
                        .and()
                        .eq("enviroment", enviroment)
                ;
            }

            List<FriendsEntity> tempList = builder.query();
            Map<String, FriendsEntity> tempMap = new HashMap<String, FriendsEntity>(tempList.size());
            for (int i = 0; i < tempList.size(); i++) {
                FriendsEntity friendsEntity = tempList.get(i);
                tempMap.put(friendsEntity.userId, friendsEntity);
            }
            contacts = new ArrayList<FriendsEntity>(userIds.size());
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i) + "";
                if (tempMap.containsKey(userId)) {
                    contacts.add(tempMap.get(userId));
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Filters the "id" column by parentId under the current login and environment. Unlike most
     * list queries here, it returns null rather than an empty list on error.
     */
    public List<FriendsEntity> queryByParentId(String parentId) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .eq("id", parentId)
                    .and()
                    .eq("userloginid", this.userId)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Uses the given loginUserId instead of the captured one, but still the captured environment.
     * It returns null on error.
     */
    public List<FriendsEntity> queryAll(String loginUserId) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where()
                    .eq("userloginid", loginUserId)
                    .and()
                    .eq("enviroment", enviroment);
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Returns the contact whose telephone equals the value exactly, not a partial match. It
     * returns null both when nothing matches and on error.
     */
    public FriendsEntity queryByTelephone(String telephone) {
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = userId;
        try {
            builder.where();
            builder.where()
                    .eq("userloginid", strUserId)
                    .and()
                    .eq("telephone", telephone)
                    .and()
                    .eq("enviroment", enviroment);
            return builder.queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns contacts whose telephone is in the list, in database order. An error gives an empty
     * list.
     */
    public List<FriendsEntity> queryByTelephones(List<String> telephones) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {

            builder.where()
                    .in("telephone", telephones)
                    .and()
                    .eq("userloginid", userId)
                    .and()
                    .eq("enviroment", enviroment);

            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            contacts = new ArrayList<FriendsEntity>();
        }
        return contacts;
    }

    /**
     * Returns members of one department, sorted by the pinyin keys, leaving out status "2". An
     * empty or null orgId drops the orgId filter, so rows with that deptId from any org are
     * returned. It returns null on error.
     */
    public List<FriendsEntity> queryByDepID(String deptId, String orgId) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            builder.where();
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            if (TextUtils.isEmpty(orgId)) {
                builder.where()
                        .eq("userloginid", strUserId)
                        .and()
                        .eq("deptId", deptId)
                        .and()
                        .eq("enviroment", enviroment).and()
                        .notIn("status", "2")
                ;
            } else {
                builder.where()
                        .eq("userloginid", strUserId)
                        .and()
                        .eq("deptId", deptId)
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .eq("orgId", orgId).and()
                        .notIn("status", "2")
                ;
            }

            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * The four branches combine the optional orgId filter with the optional userId exclusion. Only
     * a non-empty orgId and a non-empty excludeIds add their clauses. It returns null on error.
     */
    public List<FriendsEntity> queryByDepID(String deptId, String orgId, ArrayList<String> excludeIds) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            builder.where();
            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            if (TextUtils.isEmpty(orgId)) {
                if (excludeIds != null && excludeIds.size() > 0) {
                    builder.where()
                            .eq("userloginid", strUserId)
                            .and()
                            .eq("deptId", deptId)
                            .and()
                            .eq("enviroment", enviroment).and()
                            .notIn("status", "2").and()
                            .notIn("userId", excludeIds);
                } else {
                    builder.where()
                            .eq("userloginid", strUserId)
                            .and()
                            .eq("deptId", deptId)
                            .and()
                            .eq("enviroment", enviroment).and()

                            .notIn("status", "2")
                    ;
                }
            } else {
                if (excludeIds != null && excludeIds.size() > 0) {
                    builder.where()
                            .eq("userloginid", strUserId)
                            .and()
                            .eq("deptId", deptId)
                            .and()
                            .eq("enviroment", enviroment)
                            .and()
                            .eq("orgId", orgId).and()
                            .notIn("status", "2").and()
                            .notIn("userId", excludeIds);
                } else {
                    builder.where()
                            .eq("userloginid", strUserId)
                            .and()
                            .eq("deptId", deptId)
                            .and()
                            .eq("enviroment", enviroment)
                            .and()
                            .eq("orgId", orgId).and()
                            .notIn("status", "2");
                }
            }
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Returns every row of one org under the current login and environment, with any status and no
     * sort order. It returns null on error.
     */
    public List<FriendsEntity> queryAllCompany(String orgId) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            builder.where();
            builder.where()
                    .eq("userloginid", strUserId)
                    .and()
                    .eq("enviroment", enviroment).and()
                    .eq("orgId", orgId);


            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * isNull matches only a SQL NULL deptId, so a row stored with an empty-string deptId is not
     * returned, even though the writer labels both kinds. Status "2" rows and rows with a NULL
     * status are dropped, and the userId exclusion applies only when the list has entries.
     */
    public List<FriendsEntity> queryNullDept(String orgId, ArrayList<String> excludeIds) {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            builder.where();

            builder.orderBy("pinYinOrderType", true);
            builder.orderBy("simpinyin", true);
            builder.orderBy("name", true);
            if (excludeIds != null && excludeIds.size() > 0) {
                builder.where()
                        .eq("userloginid", strUserId)
                        .and()
                        .isNull("deptId")
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .eq("orgId", orgId).and()
                        .notIn("userId", excludeIds)
                        .and()
                        .notIn("status", "2");
            } else {
                builder.where()
                        .eq("userloginid", strUserId)
                        .and()
                        .isNull("deptId")
                        .and()
                        .eq("enviroment", enviroment)
                        .and()
                        .eq("orgId", orgId).and()
                        .notIn("status", "2");
            }

            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * The query runs only when contacts is empty or has fewer than 50 entries. contacts is only
     * measured, never changed, and a null contacts throws a NullPointerException, which is not
     * caught. The keyword goes to LIKE unchanged, so callers must add % wildcards themselves for a
     * partial match. Only status "1" rows are returned.
     */
    public List<FriendsEntity> querySearchPagePhone(String searchKeyWords, int page, boolean
            iswifi, List<FriendsEntity> contacts, List<String> excludeIds) {

        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            boolean isNext = false;
            List<FriendsEntity> list = new ArrayList<>();
            Where<FriendsEntity, Integer> where = builder.where();
            // A null excludeIds excludes no one, as an empty one does.
            if (excludeIds == null) {
                excludeIds = new ArrayList<>();
            }

            // Example: with 12 existing contacts this branch runs and stores page. With 0 the next
            // branch runs the same query. With 50 or more neither branch runs, isNext stays false,
            // and an empty list is returned without querying.
            if (contacts.size() < 50 && contacts.size() != 0) {
                this.page = page;
                builder.orderBy("pinYinOrderType", true);
                builder.orderBy("simpinyin", true);
                builder.orderBy("name", true);
                where.and(

                        where.and(
                                where.eq("userloginid", strUserId), where.like("name", searchKeyWords),
                                where.eq("enviroment", enviroment)
                        ),

                        where.notIn("userId", excludeIds),
                        where.eq("status", "1")
                );
                isNext = true;
            } else if (contacts.size() == 0) {
                builder.orderBy("pinYinOrderType", true);
                builder.orderBy("simpinyin", true);
                builder.orderBy("name", true);
                where.and(
                        where.and(
                                where.eq("userloginid", strUserId), where.like("name", searchKeyWords),
                                where.eq("enviroment", enviroment)
                        ),


                        where.notIn("userId", excludeIds),
                        where.eq("status", "1")
                );
                isNext = true;
            }
            if (isNext) {
                // where.query() runs the full query just for this null check. The rows actually
                // added come from a second run of the builder with DISTINCT set.
                if (where.query() != null) {
                    list.addAll(builder.distinct().query());
                }
            }
            int size = list.size();

            return list;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }


    }

    /**
     * Clears the caller's contacts on page 1 and otherwise leaves that list alone, building a new
     * list as the result. No limit or offset is set, so every page returns the full match set. The
     * keyword type picks the pattern, and each returned row's name is then replaced by its
     * nickName when that is set.
     */
    public List<FriendsEntity> querySearchPage(String searchKeyWords, int page, List<
            FriendsEntity> contacts, boolean isUser, boolean isReset) {
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            boolean isNext = false;
            List<FriendsEntity> list = new ArrayList<>();
            List<String> userIdslist = new ArrayList<>();

            Where<FriendsEntity, Integer> where = builder.where();
            // Only the first true check is used, tested in the order numeric, Chinese, English. A
            // keyword that matches none of them goes to the plain name-or-nikeName search.
            boolean numeric = StringUtils.isNumeric(searchKeyWords);
            boolean chinese = StringUtils.containsChinese(searchKeyWords);
            boolean isEnglish = StringUtils.isEnglish(searchKeyWords);

            if (page == 1) {
                this.page = 1;
                contacts.clear();
            }
            if (numeric) {
                // Numeric keywords search only the nikeName column for the digits as a contiguous
                // substring. For example, "138" matches any nikeName containing "138".
                String nichengUrl = "%" + searchKeyWords + "%";
                where.reset();
                builder.orderBy("pinYinOrderType", true);
                builder.orderBy("simpinyin", true);
                // The orderBy calls add up on the builder, so rows sort by pinYinOrderType, then
                // simpinyin, then nikeName, then name.
                builder.orderBy("nikeName", true);
                builder.orderBy("name", true);
                where.and(
                        where.eq("userloginid", strUserId), where.like("nikeName", nichengUrl),
                        where.eq("enviroment", enviroment)
                );
                isNext = true;
                if (isNext) {
                    if (where.query() != null) {
                        list.addAll(builder.distinct().query());
                    }
                }
                int size = list.size();
            } else if (chinese) {
                // Chinese keywords run the same contiguous nikeName match as the numeric branch.
                String nichengUrl = "%" + searchKeyWords + "%";
                where.reset();
                builder.orderBy("pinYinOrderType", true);
                builder.orderBy("simpinyin", true);
                builder.orderBy("nikeName", true);
                builder.orderBy("name", true);
                where.and(
                        where.eq("userloginid", strUserId), where.like("nikeName", nichengUrl),
                        where.eq("enviroment", enviroment)
                );
                isNext = true;
                if (isNext) {
                    if (where.query() != null) {
                        list.addAll(builder.distinct().query());
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    userIdslist.add(list.get(i).userId);
                }
            } else if (isEnglish) {
                where.reset();
                // Build a pattern matching the letters in order, e.g. "abc" -> "%a%b%c%"
                String searchKeyWords1 = "";
                if (!TextUtils.isEmpty(searchKeyWords)) {
                    // A one-character keyword "a" gives "%a%", the same as the loop would build.
                    // An empty keyword leaves the pattern "", which LIKE matches only against an
                    // empty nikeName.
                    if (searchKeyWords.length() > 1) {
                        searchKeyWords1 = "%";
                        for (int i = 0; i < searchKeyWords.length(); i++) {
                            char charTemp = searchKeyWords.charAt(i);
                            searchKeyWords1 += charTemp + "%";
                        }
                    } else if (searchKeyWords.length() == 1) {
                        searchKeyWords1 = "%" + searchKeyWords + "%";
                    }
                }
                builder.orderBy("pinYinOrderType", true);
                builder.orderBy("simpinyin", true);
                builder.orderBy("nikeName", true);
                builder.orderBy("name", true);
                where.or(
                        where.and(
                                where.eq("userloginid", strUserId), where.like("nikeName", searchKeyWords1),
                                where.eq("enviroment", enviroment)
                        ),
                        where.and(
                                where.eq("userloginid", strUserId), where.like("simpinyin", "%" + searchKeyWords + "%"),
                                where.eq("enviroment", enviroment)
                        )
                );
                isNext = true;
                if (isNext) {
                    if (where.query() != null) {
                        list.addAll(builder.distinct().query());
                    }
                }
                int size = list.size();
            } else {
                where.reset();
                // The fallback sorts by nikeName and name only. It does not use the pinyin keys,
                // because this keyword type is none of the classified kinds.
                builder.orderBy("nikeName", true);
                builder.orderBy("name", true);
                Where<FriendsEntity, Integer> where1 = where.and(
                        where.eq("userloginid", strUserId), where.like("name", "%" + searchKeyWords + "%"),
                        where.eq("enviroment", enviroment)
                );
                // These three clauses are built one by one and then grouped by the inner and()
                // below. The final condition is therefore (login, name LIKE, environment) OR
                // (login, nikeName LIKE, environment).
                Where<FriendsEntity, Integer> where2 = where.eq("userloginid", strUserId);
                Where<FriendsEntity, Integer> where3 = where.like("nikeName", "%" + searchKeyWords + "%");
                Where<FriendsEntity, Integer> where4 = where.eq("enviroment", enviroment);

                where.or(
                        where1,
                        where.and(where2, where3, where4)

                );

                isNext = true;
                if (isNext) {
                    if (where.query() != null) {
                        list.addAll(builder.distinct().query());
                    }
                }

            }
            // Done in memory only: each entity's name takes its nickName when that is non-empty,
            // and nothing is written back to the table.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FriendsEntity contacts2 = list.get(i);
                    if (contacts2 != null) {
                        if (!TextUtils.isEmpty(contacts2.nickName)) {
                            contacts2.name = contacts2.nickName;
                        }
                    }
                }
            }

            return list;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Matches contacts whose name or telephone contains the keyword, for any status, under the
     * current login and environment. The database order is then replaced by an in-memory sort with
     * PinyinComparator. An error gives an empty list.
     */
    public List<FriendsEntity> querySearch(String searchKeyWords) {
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        String strUserId = this.userId;
        try {
            Where<FriendsEntity, Integer> where = builder.where();
            where.or(
                    where.and(
                            where.eq("userloginid", strUserId), where.like("name", "%" + searchKeyWords + "%"),
                            where.eq("enviroment", enviroment)
                    ),
                    where.and(
                            where.eq("userloginid", strUserId), where.like("telephone", "%" + searchKeyWords + "%"),
                            where.eq("enviroment", enviroment)
                    )
            );

            List<FriendsEntity> list = new ArrayList<>();
            if (where.query() != null) {
                list.addAll(builder.distinct().query());
            }

            // 根据a-z进行排序源数据
            if (list.size() > 1) {
                Collections.sort(list, new PinyinComparator());
            }
            return list;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Orders by plain String.compareTo on name, i.e. UTF-16 code unit order. Uppercase Latin
     * letters therefore sort before lowercase, and Chinese names sort by code point rather than by
     * pinyin. A name equal to "@" goes first and "#" last. Empty names sort after all other names.
     */
    class PinyinComparator implements Comparator<FriendsEntity> {

        public int compare(FriendsEntity o1, FriendsEntity o2) {
            if (TextUtils.isEmpty(o1.name) || TextUtils.isEmpty(o2.name)) {
                return TextUtils.isEmpty(o1.name) ? (TextUtils.isEmpty(o2.name) ? 0 : 1) : -1;
            } else {
                // Checking o1 for "@" together with o2 for "#" gives ("@","#") → -1 and ("#","@")
                // → 1, so "@" still sorts before "#".
                if (o1.name.equals("@") || o2.name.equals("#")) {
                    return -1;
                } else if (o1.name.equals("#") || o2.name.equals("@")) {
                    return 1;
                } else {
                    return o1.name.compareTo(o2.name);
                }
            }
        }

    }

    /**
     * Returns rows of every login in the current environment, with no login filter. It returns
     * null on error.
     */
    public List<FriendsEntity> queryAll2() {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().eq("enviroment", enviroment);
            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Returns all rows of the current login and environment in database order. It returns null on
     * error, and an empty list when there are no rows.
     */
    public List<FriendsEntity> queryAll() {
        List<FriendsEntity> contacts = null;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().eq("userloginid", userId)
                    .and()
                    .eq("enviroment", enviroment);

            contacts = builder.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * countOf runs a COUNT over the same filter as queryAll(). An error returns 0, which looks the
     * same as having no contacts.
     */
    public long queryAllCount() {
        long contacts = 0;
        QueryBuilder<FriendsEntity, Integer> builder = articleDao.queryBuilder();
        try {
            builder.where().eq("userloginid", userId)
                    .and()
                    .eq("enviroment", enviroment);

            contacts = builder.countOf();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }


    /**
     * Deletes only the current login's rows in the current environment and returns the number
     * removed, or 0 on error. Other logins' rows stay in the table.
     */
    public int clearAll() {
        int result = 0;
        try {
            DeleteBuilder<FriendsEntity, Integer> builder = articleDao.deleteBuilder();
            builder.where()
                    .eq("userloginid", userId)
                    .and()
                    .eq("enviroment", enviroment);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The DeleteBuilder has no where clause, so this removes every row in the table, across all
     * logins and environments.
     */
    public int clearAllUser() {
        int result = 0;
        try {
            DeleteBuilder<FriendsEntity, Integer> builder = articleDao.deleteBuilder();
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes every row with this userId under the current login and environment, whatever its
     * status.
     */
    public int deleteByid(String id) {
        int result = 0;
        try {
            DeleteBuilder<FriendsEntity, Integer> builder = articleDao.deleteBuilder();
            builder.where().eq("userId", id).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes only rows with status "1". For example, a row for the same userId with status "2"
     * survives, and 0 is returned if no status "1" row exists.
     */
    public int deleteBy(String id) {
        int result = 0;
        try {
            DeleteBuilder<FriendsEntity, Integer> builder = articleDao.deleteBuilder();
            builder.where()
                    .eq("userId", id).and()
                    .eq("userloginid", this.userId).and()
                    .eq("status", "1").and()
                    .eq("enviroment", enviroment)
            ;
            result = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

}
