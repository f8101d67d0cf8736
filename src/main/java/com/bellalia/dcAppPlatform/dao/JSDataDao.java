/*
 * Stores JSDataEntity rows per user and paramName. addJSDataEntity looks up the existing row for
 * the same user and paramName and copies its _id, so createOrUpdate overwrites that row instead of
 * adding another. Queries filter on the userId captured at construction and return null when
 * nothing matches or on SQLException.
 */
package com.bellalia.dcAppPlatform.dao;

import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dccommonlib.entity.JSDataEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class JSDataDao {
	public String userId ;
	private Dao<JSDataEntity, Integer> articleDao;

	public JSDataDao() {
		try {
			articleDao = DcAppPlatformAppLike.getInstance().getJSDataEntityDao();
			// Read after the Dao lookup, so it stays null if that lookup throws.
			userId = DcUserDB.getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addJSDataEntity(JSDataEntity jsDataEntity) {
		try {

			JSDataEntity byParam = queryByParam(jsDataEntity.paramName);
			if (byParam!=null){
				jsDataEntity._id = byParam._id;
			}
			articleDao.createOrUpdate(jsDataEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * There is no orderBy, so when the user has several rows, which one comes first is left to the
	 * database.
	 */
	public JSDataEntity queryByUserId(){
		JSDataEntity jsDataEntity =null;

		QueryBuilder<JSDataEntity, Integer> queryBuilder = articleDao.queryBuilder();
		try {
			queryBuilder.where().eq("userId", userId);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return jsDataEntity;
	}

	public JSDataEntity queryByParam(String param){
		JSDataEntity jsDataEntity =null;

		QueryBuilder<JSDataEntity, Integer> queryBuilder = articleDao.queryBuilder();
		try {
			queryBuilder.where().eq("userId", userId).and().eq("paramName",param);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return jsDataEntity;
	}
}
