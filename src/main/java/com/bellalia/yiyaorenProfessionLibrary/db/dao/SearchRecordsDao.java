/*
 * Keeps search history per login and per search type in an ORMLite table. getInstance refreshes
 * the static loginid and articleDao, which the shared static state then applies to all instances.
 * addRole inserts a term only when the same text and type are not yet stored for this login,
 * queryAll lists a type's records by descending _id, and clearAll deletes them.
 */
package com.bellalia.yiyaorenProfessionLibrary.db.dao;

import android.content.Context;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.SearchRecords;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchRecordsDao {
	public static Dao<SearchRecords, Integer> articleDao;
	private static SearchRecordsDao instance;
	private Context context;
	public static String loginid;

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * A new object is built on every call, and the static loginid is refreshed each time.
	 */
	public static final SearchRecordsDao getInstance() {
		instance = new SearchRecordsDao();
		loginid = DcUserDB.getUserId();
		return instance;
	}

	private SearchRecordsDao() {
		try {
			articleDao = BellaliaSqlLite.getHelper().getDao(SearchRecords.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addRole(SearchRecords searchRecords, String type) {
		// The lookup may run twice. An existing record is left untouched, so repeating a search
		// does not change its place in queryAll. A null result from an SQL error counts as no
		// match and leads to an insert.
		if (queryBySearchContent(searchRecords.searchresult,type) == null
				|| queryBySearchContent(searchRecords.searchresult,type).size() == 0) {
			try {
				searchRecords.userloginid = loginid;
				articleDao.createOrUpdate(searchRecords);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<SearchRecords> queryAll(String type) {
		QueryBuilder<SearchRecords, Integer> qb = articleDao.queryBuilder();
		try {
			Where<SearchRecords, Integer> where = qb.where();
			// Descending _id, so rows with higher ids come first.
			qb.orderBy("_id", false);
			where.eq("userloginid", loginid).and().eq("serchtype", type);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Exact match on text, login and type; returns null on SQL error.
	 */
	public List<SearchRecords> queryBySearchContent(String searchresult,String type) {
		QueryBuilder<SearchRecords, Integer> qb = articleDao.queryBuilder();
		try {
			Where<SearchRecords, Integer> where = qb.where();
			qb.orderBy("_id", true);
			where.eq("searchresult", searchresult).and()
					.eq("userloginid", loginid).and()
					.eq("serchtype", type);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removes only the given type for the current login and returns the deleted count, or 0 on
	 * error.
	 */
	public int clearAll(String type) {
		try {
			DeleteBuilder<SearchRecords, Integer> dbuilder = articleDao
					.deleteBuilder();
			dbuilder.where().eq("userloginid", loginid)
			.and().eq("serchtype",type);
			return dbuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
