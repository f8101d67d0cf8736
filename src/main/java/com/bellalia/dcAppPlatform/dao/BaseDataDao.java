/*
 * Stores and reads DataModule rows through an ORMLite Dao taken from the DcAppPlatformAppLike
 * singleton, scoping most reads and deletes to the user id captured when the instance is built.
 * The batch writers run inside callBatchTasks, and the list and BaseLevelEntity variants first
 * call clearAll, so each sync replaces the user's rows instead of merging with them. When writers
 * store a child they set its type to the parent's code, which is the column that
 * queryByCode(String) later filters on to find a node's children. Queries order by weight
 * ascending, and most of them keep only rows whose disabled column equals "false". On
 * SQLException, queries print the trace and return null, and deletes return 0.
 */
package com.bellalia.dcAppPlatform.dao;

import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.entity.BaseLevelEntity;
import com.bellalia.dcAppPlatform.entity.BaseLevelEntity.DataModule;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BaseDataDao {

	private Dao<DataModule, Integer> articleDao;
	/**
	 * Suffix that clearAllCache matches against the end of the id column with LIKE '%' +
	 * SPECIAL_CODE.
	 */
	public static final String SPECIAL_CODE = "***$$$###";
	/**
	 * Passed as the ascending flag to every orderBy("weight", ...), so results come back lowest
	 * weight first.
	 */
	boolean shunxu = true;
	/**
	 * Read once in the constructor and stays "" if that lookup throws, so this instance does not
	 * see a later change of user.
	 */
	String userId = "";

	public BaseDataDao() {
		try {
			userId = DcUserDB.getUserId();
			// The Dao lookup is nested inside the user-id try, so it runs only if
			// DcUserDB.getUserId returns without throwing.
			try {
				articleDao = DcAppPlatformAppLike.getInstance()
						.getBaseDataDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addAndUpdataBaseData(final DataModule module,
			final List<DataModule> entities) {
		try {
			articleDao
					.callBatchTasks(new Callable<Void>() {

						@Override
						public Void call() throws Exception {

							// A null list leaves the table untouched, but an empty list still runs
							// clearAll and wipes the user's rows.
							if (entities != null) {
								clearAll();
								for (int i = 0; i < entities.size(); i++) {
									DataModule dataModule = entities
											.get(i);
									// Entries without a companyEntryList are skipped and not
									// stored at all. For example, with [A(code "x", children [B,
									// C]), D(no children)], B and C get type "x" and are written
									// before A, and D is dropped.
									if (dataModule != null
											&& dataModule.companyEntryList != null) {

										List<DataModule> companyEntryList = dataModule.companyEntryList;
										if (companyEntryList != null) {
											for (DataModule dm : companyEntryList) {
												if (dataModule != null) {
													dm.type = dataModule.code;
												}
												articleDao.createOrUpdate(dm);
											}
										}
										articleDao.createOrUpdate(dataModule);
									}
								}
							}
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void addAndUpdataBaseData(
			final DataModule entities) {
		try {
			articleDao
					.callBatchTasks(new Callable<Void>() {

						@Override
						public Void call() throws Exception {

									// Goes one level deep and does not clear the table or write
									// the parent itself; it only upserts the direct children, each
									// with type set to the parent's code.
									List<DataModule> companyEntryList = entities.companyEntryList;
									if (companyEntryList != null) {
										for (DataModule dm : companyEntryList) {
											if (entities != null) {
												dm.type = entities.code;
											}
											articleDao.createOrUpdate(dm);
										}
									}
							
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addAndUpdataBaseDataSingle(final DataModule dataModule) {
		try {
			// A single upsert outside any batch, with no clearAll and no change to type or
			// parentId.
			articleDao.createOrUpdate(dataModule);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void addAndUpdataBaseData(
			final BaseLevelEntity entity) {
		try {
			articleDao
					.callBatchTasks(new Callable<Void>() {

						@Override
						public Void call() throws Exception {

							// Does the same as the list overload, applied to entity.data.
							List<DataModule> entities = entity.data;
							if (entities != null) {
								clearAll();
								for (int i = 0; i < entities.size(); i++) {
									DataModule dataModule = entities
											.get(i);
									if (dataModule != null
											&& dataModule.companyEntryList != null) {

										List<DataModule> companyEntryList = dataModule.companyEntryList;
										if (companyEntryList != null) {
											for (DataModule dm : companyEntryList) {
												if (dataModule != null) {
													dm.type = dataModule.code;
												}
												articleDao.createOrUpdate(dm);
											}
										}
										articleDao.createOrUpdate(dataModule);
									}
								}
							}
							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void addAndUpdataBaseData1(
			final BaseLevelEntity entity) {
		try {
			articleDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					List<DataModule> entities = entity.data;
					// The whole tree is flattened into this list first and then written after
					// clearAll, so every row is stored with its final type and parentId.
					List<DataModule> list = new ArrayList<DataModule>();
					if (entities != null) {
						clearAll();
						for (int i = 0; i < entities.size(); i++) {
							DataModule dataModule = entities.get(i);
							if (dataModule != null) {
								 // A top-level node gets its own code as type and "0" as parentId.
								 // For example, A(code "a") with child B(code "b"), which has
								 // child C, becomes [A(type "a", parent "0"), B(type "a", parent
								 // "a"), C(type "b", parent "b")].
								 dataModule.type = dataModule.code;
								 dataModule.parentId = "0";
							}
							list.add(dataModule);
							// getList appends the children to list itself
							getList(dataModule, list);
						}
					}
					for (int i = 0; i < list.size(); i++) {
						articleDao.createOrUpdate(list.get(i));
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Walks depth-first in preorder, appending each child right after its parent and sets both
	 * type and parentId to the parent's code, then returns the same list it was given. The child
	 * lists must form a tree, because there is no visited check.
	 */
	public List<DataModule> getList(DataModule dataModule,
			List<DataModule> list) {
		if (dataModule != null
				&& dataModule.companyEntryList != null) {

			List<DataModule> companyEntryList = dataModule.companyEntryList;
			if (companyEntryList != null) {
				for (DataModule dm : companyEntryList) {
					if (dataModule != null) {
						dm.type = dataModule.code;
						dm.parentId
							= dataModule.code;
					}
					list.add(dm);
					getList(dm, list);
				}
			}
		}
		return list;

	}

	/**
	 * Because writers set a child's type to its parent's code, this returns the enabled children
	 * of the node with that code. In addAndUpdataBaseData1 a top-level node's type is its own
	 * code, so that node appears in the result as well.
	 */
	public List<DataModule> queryByCode(String friendid) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			queryBuilder.distinct();
			where.eq("userId", userId).and().eq("type", friendid).and().eq("disabled", "false");

			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public List<DataModule> queryByCategoryCode(String friendid) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			queryBuilder.distinct();
			where.eq("userId", userId).and().eq("categoryCode", friendid).and().eq("disabled", "false");

			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Unlike queryByCodeFirst, this ignores the disabled flag and returns the lowest-weight row
	 * for the code even when it is disabled.
	 */
	public DataModule queryByCodeDataFirst(String friendid) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("userId", userId).and().eq("code", friendid);

			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Also ignores the disabled flag.
	 */
	public DataModule queryByValueFirst(String value) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("userId", userId).and().eq("value", value);

			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * This is the only query here without the userId filter, so it can match a row stored for any
	 * user.
	 */
	public DataModule queryByCodeFirst(String friendid) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("code", friendid).and().eq("disabled", "false");

			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * queryCateGory uses this as an existence check for the parent row.
	 */
	public DataModule queryByCodeFirstCompany(String friendid) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("userId", userId).and().eq("code", friendid).and().eq("disabled", "false");

			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	public DataModule queryByCode(String type, String code) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("userId", userId).and().eq("type", type).and().eq("code", code).and().eq("disabled", "false");

			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The id column is compared with the string argument; the result is null when no enabled row
	 * of this user has that id.
	 */
	public DataModule queryByID(String id) {
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight", shunxu);
			where.eq("userId", userId).and().eq("id", id).and().eq("disabled", "false");
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<DataModule> queryCateGory(
			String type, String categoryCode) {
		// The return separates two cases: null means there is no enabled row whose code equals
		// type (or the query failed), and an empty list means that row exists but no row has it as
		// categoryCode.
		List<DataModule> codeFirst = new ArrayList<DataModule>();
		DataModule dataModule = queryByCodeFirstCompany(type);
		if (dataModule != null) {

			QueryBuilder<DataModule, Integer> queryBuilder = articleDao
					.queryBuilder();
			Where<DataModule, Integer> where;
			try {
				where = queryBuilder.where();
				queryBuilder.orderBy("weight",
						shunxu);
				where.eq("userId", userId).and().eq("categoryCode", type).and().eq("disabled", "false");
				codeFirst = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;

		return codeFirst;
	}

	public List<DataModule> queryAll() {
		List<DataModule> codeFirst = new ArrayList<DataModule>();
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight",
					shunxu);
			where.eq("userId", userId).and().eq("isCheck", true).and().eq("disabled", "false");
			codeFirst = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return codeFirst;

	}
	
	public List<DataModule> queryAll1() {
		List<DataModule> codeFirst = new ArrayList<DataModule>();
		QueryBuilder<DataModule, Integer> queryBuilder = articleDao
				.queryBuilder();
		Where<DataModule, Integer> where;
		try {
			where = queryBuilder.where();
			queryBuilder.orderBy("weight",
					shunxu);
			where.eq("userId", userId).and().eq("disabled", "false").and().eq("value", "platform_subsystem_community");
			codeFirst = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return codeFirst;

	}


	/**
	 * Changes the caller's objects in place before upserting them, all inside one batch.
	 */
	public void changeToNotSelect(final ArrayList<DataModule> entity) {
		try {
			articleDao
					.callBatchTasks(new Callable<Void>() {

						@Override
						public Void call() throws Exception {

							if (entity != null) {
								for (int i = 0; i < entity.size(); i++) {
									entity.get(i).isCheck = false;
									entity.get(i).selectStarCode = null;
									entity.get(i).selectTag = null;
									articleDao.createOrUpdate(entity.get(i));
								}
							}

							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Upserts the rows exactly as given, without touching any field.
	 */
	public void changeState(final ArrayList<DataModule> entity) {
		try {
			articleDao
					.callBatchTasks(new Callable<Void>() {

						@Override
						public Void call() throws Exception {

							if (entity != null) {
								for (int i = 0; i < entity.size(); i++) {
									articleDao.createOrUpdate(entity.get(i));
								}
							}

							return null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int clearAllCache() {
		int result = 0;
		try {
			DeleteBuilder<DataModule, Integer> deleteBuilder = articleDao
					.deleteBuilder();
			Where<DataModule, Integer> where = deleteBuilder
					.where();
			where.eq("userId", userId).and().like("id", "%" + SPECIAL_CODE);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 清空所有缓存
	 */
	public int clearAll() {
		// Deletes every row of the instance's userId whatever its id. The batch writers call it
		// inside their batch before writing.
		int result = 0;
		try {
			DeleteBuilder<DataModule, Integer> deleteBuilder = articleDao
					.deleteBuilder();
			Where<DataModule, Integer> where = deleteBuilder
					.where();
			where.eq("userId", userId);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The parameter shadows the field, so this deletes the rows of the given user rather than the
	 * current one.
	 */
	public int deleteByid(String userId) {

		int result = 0;
		try {
			DeleteBuilder<DataModule, Integer> deleteBuilder = articleDao
					.deleteBuilder();
			Where<DataModule, Integer> where = deleteBuilder
					.where();
			where.eq("userId", userId);
			result = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

}
