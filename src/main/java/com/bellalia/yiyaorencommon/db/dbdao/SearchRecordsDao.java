/*
 * Stores and reads saved search records for each logged-in user and search type through an ORMLite
 * Dao. Callers get an instance from getInstance, which builds a fresh object, refreshes the shared
 * static login id and fetches the shared Dao again. Every query, insert and delete then filters on
 * that login id. SQL failures are printed and become null, 0 or a skipped insert.
 */
package com.bellalia.yiyaorencommon.db.dbdao;

import android.content.Context;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YyrCommonLike;
import com.bellalia.yiyaorencommon.db.dbentity.SearchRecords;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchRecordsDao {
    public static Dao<SearchRecords, Integer> articleDao;
    private Context context;
    private static SearchRecordsDao instance;
    public static String loginid;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Not a cached singleton: each call creates a new instance and overwrites the static Dao and
     * login id, so a change of user is picked up on the next call.
     */
    public final static SearchRecordsDao getInstance() {
        instance = new SearchRecordsDao();
        loginid = DcUserDB.getUserId();
        return instance;
    }

    private SearchRecordsDao() {
        try {
            articleDao = YyrCommonLike.getInstance().getSearchDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the record only when no row with the same searchresult, login id and type exists,
     * and stamps it with the current login id first; a null from a failed lookup also counts as no
     * match.
     */
    public void addRole(SearchRecords article, String type) {
        if (queryBySearchContent(article.searchresult, type) == null || queryBySearchContent(article.searchresult, type).size() == 0) {
            try {
                article.userloginid = loginid;
                articleDao.createOrUpdate(article);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns this user's records of one type with the newest id first, or null on a SQL error.
     */
    public List<SearchRecords> queryAll(String type) {
        QueryBuilder<SearchRecords, Integer> queryBuilder = articleDao.queryBuilder();
        Where<SearchRecords, Integer> where;
        try {
            where = queryBuilder.where();
            queryBuilder.orderBy("_id", false);
            where.eq("userloginid", loginid).and().eq("serchtype", type);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<SearchRecords> queryBySearchContent(String content, String type) {
        QueryBuilder<SearchRecords, Integer> queryBuilder = articleDao.queryBuilder();
        Where<SearchRecords, Integer> where;
        try {
            where = queryBuilder.where();
            queryBuilder.orderBy("_id", true);
            where.eq("searchresult", content).and().eq("userloginid", loginid).and().eq("serchtype", type);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    public int clearAll(String type) {
        try {
            DeleteBuilder<SearchRecords, Integer> deleteBuilder = articleDao.deleteBuilder();
            deleteBuilder.where().eq("userloginid", loginid).and().eq("serchtype", type);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
