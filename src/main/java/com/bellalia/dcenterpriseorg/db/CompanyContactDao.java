/*
 * Stores and reads the company contact directory for the logged-in user through one ORMLite Dao.
 * The constructor captures the login user id and the environment value once. The batch writer
 * stamps both onto every saved row, and nearly every query and delete filters on both, so each
 * user and environment sees only its own rows. Each method builds a fresh QueryBuilder or
 * DeleteBuilder. SQL errors are printed and swallowed, and the fallback differs by method: null,
 * an empty list, a blank entity, or 0. Several lookups reorder rows to match the caller's id
 * order, and the search methods pick LIKE patterns from the kind of text typed.
 */
package com.bellalia.dcenterpriseorg.db;

import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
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

/**
 * The filter values userId and enviroment are read only in the constructor, so an instance keeps
 * serving the user and environment that were current when it was built.
 */
public class CompanyContactDao {
	/**
	 * Obtained from the application singleton in the constructor; the same Dao serves every query,
	 * delete and the batch write below.
	 */
	private Dao<CompanyContactListEntity, Integer> articleDao;

	QueryBuilder<CompanyContactListEntity, Integer> builder;
	/**
	 * Login user id as a string, written into each saved row's userloginid column and used as the
	 * userloginid filter by most methods.
	 */
	String userId = "";
	/**
	 * Written by querySearchPage, which resets it to 1 on a first-page request, and by
	 * querySearchPagePhone, which copies in the caller's page.
	 */
	public int page  = 1;
	public CompanyContactDao() {

		try {
			try {
				// Appending "" turns the returned id into the String form that is stored in and
				// compared against the userloginid column.
				userId = UserInfoUtils.getUserId() + "";
				// The field initializer for enviroment further down runs before this constructor
				// body, so this assignment replaces its "" default.
				enviroment =AppConfig.proEnvi;
				articleDao = DCEnterpriseOrgLike.getInstance().getContactListDao();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 依据部门路径的末级ID查询联系人
	 */
	public List<CompanyContactListEntity> queryByTreePath(String path) {
		// Filters on userloginid only, with no enviroment condition, so rows from any environment
		// for this user can match.
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userloginid = userId;
		try {
			if (!TextUtils.isEmpty(path)) {
				// String.split drops trailing empty pieces: "1/5/12" gives segment "12", and
				// "1/5/" gives "5". A path of only slashes such as "/" splits to zero elements, so
				// the length check fails and null is returned.
				String[] segments = path.split("/");
				if (segments != null && segments.length >= 1) {
					String segment = segments[segments.length - 1];
					// Whole-segment match, so a segment "12" does not match a treePath holding "123".
					Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
					where.and(where.eq("userloginid", userloginid), where.or(where.eq("treePath", segment), where.like("treePath", segment + "/%"),
							where.like("treePath", "%/" + segment), where.like("treePath", "%/" + segment + "/%")));
					return articleDaoBuilder.query();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Null covers an empty path, a path with no segments, and a SQL error alike.
		return null;
	}

	/**
	 * Saves or overwrites each entity after stamping it with this DAO's login id and environment.
	 * Rows stored here are the ones the filtered reads later find. The caller's entity objects are
	 * modified in place.
	 */
	public void addAndUpdataCompanyContactLis(final ArrayList<CompanyContactListEntity> entities, final String orgId) {
		// Locks on the class rather than the instance, so batch writes from every
		// CompanyContactDao instance run one at a time.
		synchronized (CompanyContactDao.class) {
			try {
				// callBatchTasks runs the whole loop as one ORMLite batch, instead of committing
				// each createOrUpdate separately.
				articleDao.callBatchTasks(new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (CompanyContactListEntity entity : entities) {
							entity.enviroment =enviroment;
							entity.userloginid = userId;
							// A missing deptId always gets the placeholder department label, even
							// when a deptName is present. The next check also labels rows that
							// have a deptId but no name.
							if (TextUtils.isEmpty(entity.deptId)) {
								entity.deptName = ImSdk.getInstance().context.getString(R.string.not_department_str);
							}
							if (TextUtils.isEmpty(entity.deptName)) {
								entity.deptName = ImSdk.getInstance().context.getString(R.string.not_department_str);
							}
							// The fallback orgId is used only to build indexId, and companyId
							// itself is left unchanged. Example: userId "42", empty companyId,
							// orgId "7" gives indexId "427".
							String comp = entity.companyId;
							if(TextUtils.isEmpty(comp)){
								comp = orgId;
							}
							entity.indexId = entity.userId+comp;
							articleDao.createOrUpdate(entity);
						}
						return null;
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 根据用户ID查询通讯录
	 */
	public CompanyContactListEntity queryByUserId(String userId) {
		// queryForFirst returns null when no row matches. A blank entity is returned only after a
		// SQLException, so callers see different results for "not found" and "failed".
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userId", userId).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new CompanyContactListEntity();
	}

	/**
	 * Results are sorted by nickNamePy, then pinYinOrderType, simpinyin and name. notIn with the
	 * single value "2" also drops rows whose status is NULL, because SQL NOT IN yields unknown for
	 * NULL.
	 */
	public ArrayList<CompanyContactListEntity> queryByUserIdsc(List<String> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			// All four conditions are chained with and(), so a row must satisfy every one.
			articleDaoBuilder.where().in("userId",userIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment).and()
					.notIn("status", "2");

			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}
	/**
	 * Same scoping and fallbacks as queryByUserId, matched on openId. It returns null for no match
	 * and a blank entity on error.
	 */
	public CompanyContactListEntity queryByOpenId(String openId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("openId", openId).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new CompanyContactListEntity();
	}

	/**
	 * The array is handed straight to the IN clause. Rows come back in database order, not in the
	 * order of openIds.
	 */
	public ArrayList<CompanyContactListEntity> queryByOpenIds(Object[] openIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("openId",openIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);

			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}


	/**
	 * Sorted like queryByUserIdsc, but with no status filter.
	 */
	public ArrayList<CompanyContactListEntity> queryByOpenIds(List<String> openIds,List<String> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);

			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();

			// The notIn("userId") exclusion is added only when the list has entries. A null or
			// empty list leaves the plain openId/user/environment filter.
			if(userIds!=null&&userIds.size()>0){
				where.in("openId",openIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment).and()
						.notIn("userId", userIds);
			}else{
				where.in("openId",openIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			}
			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}


	/**
	 * Unsorted variant with no exclusion list and no status filter.
	 */
	public ArrayList<CompanyContactListEntity> queryByOpenIds(List<String> openIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("openId",openIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);

			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Same as the two-list queryByOpenIds, but keeps only rows whose status equals "1".
	 */
	public ArrayList<CompanyContactListEntity> queryByOpenIdsAllIncumbency(List<String> openIds,List<String> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();

			// As above, the exclusion clause is attached only for a non-empty userIds list.
			if(userIds!=null&&userIds.size()>0){
				where.in("openId",openIds).and().eq("userloginid", this.userId).and().eq("status","1").and().eq("enviroment", enviroment).and().notIn("userId",userIds);
			}else{
				where.in("openId",openIds).and().eq("userloginid", this.userId).and().eq("status","1").and().eq("enviroment", enviroment);
			}
			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Unsorted variant of the status "1" openId lookup, with no exclusion list.
	 */
	public ArrayList<CompanyContactListEntity> queryByOpenIdsAllIncumbency(List<String> openIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("openId",openIds).and().eq("userloginid", this.userId).and().eq("status","1").and().eq("enviroment", enviroment);

			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Matches userId only, within the current user and environment. It applies no status filter
	 * and no ordering.
	 */
	public ArrayList<CompanyContactListEntity> queryByUserIdsAllIncumbency(List<String> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("userId",userIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);

			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Same as the one-list form, plus notIn("userId") when excludeUserIds has entries.
	 */
	public ArrayList<CompanyContactListEntity> queryByUserIdsAllIncumbency(List<String> userIds,List<String> excludeUserIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
			// An id present in both lists is dropped, because the notIn condition is and-ed with
			// the IN condition.
			if(excludeUserIds!=null&&excludeUserIds.size()>0){
				where.in("userId",userIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment).and().notIn("userId",excludeUserIds);
			}else{
				where.in("userId",userIds).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			}
			List<CompanyContactListEntity> queryForFirst = articleDaoBuilder.query();

			return (ArrayList<CompanyContactListEntity>) queryForFirst;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Same query and fallbacks as queryByUserId: null when nothing matches, a blank entity on
	 * error.
	 */
	public CompanyContactListEntity queryByUserIds(String userId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userId", userId).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new CompanyContactListEntity();
	}
	/**
	 * Same query and fallbacks as queryByUserId.
	 */
	public CompanyContactListEntity queryByUserid(String userId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userId", userId).and().eq("userloginid", this.userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new CompanyContactListEntity();
	}

	/**
	 * 根据用户ID获取查询通讯录,按照传入的用户ID顺序排列
	 */
	public List<CompanyContactListEntity> queryUserIds(List<String> userIds) {
		// Ids not found in the table are skipped, and an id listed twice appears twice. Example:
		// input ["9","3"], rows returned 3 then 9, result [9, 3].
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			List<CompanyContactListEntity> list = articleDaoBuilder.query();
			// Keyed by userId. If two rows share a userId, the later one in the query result
			// replaces the earlier one, so each id yields at most one entity per occurrence in the
			// input.
			Map<String, CompanyContactListEntity> map = new HashMap<String, CompanyContactListEntity>(list.size());
			for (int i = 0; i < list.size(); i++) {
				CompanyContactListEntity contactListEntity = list.get(i);
				map.put(contactListEntity.userId, contactListEntity);
			}
			// Built by walking userIds, so the output follows the caller's order rather than the
			// database's.
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>(userIds.size());
			for (int i = 0; i < userIds.size(); i++) {
				String userId2 = userIds.get(i) + "";
				if (map.containsKey(userId2)) {
					result.add(map.get(userId2));
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * 获取查询通讯录,按照ID有序排列
	 */
	public List<CompanyContactListEntity> queryAndSortByUserIds(List<Integer> userIds) {
		// Unlike the map-based lookups, the nested loops keep every row whose userId matches.
		// Duplicate rows for one id all appear, grouped under that id's position. Each Integer is
		// compared by its string form: 7 matches userId "7".
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
		try {
			String userId = this.userId;
			articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			List<CompanyContactListEntity> listTemp = articleDaoBuilder.query();
			for (int i = 0; i < userIds.size(); i++) {
				for (CompanyContactListEntity bean : listTemp) {
					if (bean.userId.equals("" + userIds.get(i) + "")) {
						result.add(bean);
					}
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Current user's rows in the current environment with exactly the given status.
	 */
	public List<CompanyContactListEntity> queryByUserStatus(String status) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
		try {
			String userId = this.userId;
			articleDaoBuilder.where().eq("userloginid", userId).and().eq("status", status).and().eq("enviroment", enviroment);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Returns rows whose status equals either argument. The two OR branches differ only in the
	 * status value.
	 */
	public List<CompanyContactListEntity> queryByUserStatus(String status, String dimission) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
		try {
			String userId = this.userId;
			// Where.or and Where.and with clause arguments build the nested grouping: (user AND
			// status AND env) OR (user AND dimission AND env).
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
			where.or(where.and(where.eq("userloginid", userId), where.eq("status", status), where.eq("enviroment", enviroment)),
					where.and(where.eq("userloginid", userId), where.eq("status", dimission), where.eq("enviroment", enviroment)));
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * 根据用户ID获取查询通讯录,按照传入的用户ID顺序排列
	 */
	public List<CompanyContactListEntity> queryByUserIds(List<Integer> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			List<CompanyContactListEntity> list = articleDaoBuilder.query();
			// Later rows in the sorted result overwrite earlier ones that share a userId.
			Map<String, CompanyContactListEntity> map = new HashMap<String, CompanyContactListEntity>(list.size());
			for (int i = 0; i < list.size(); i++) {
				CompanyContactListEntity contactListEntity = list.get(i);
				map.put(contactListEntity.userId, contactListEntity);
			}
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>(userIds.size());
			for (int i = 0; i < userIds.size(); i++) {
				String userId2 = "" + userIds.get(i) + "";
				if (map.containsKey(userId2)) {
					result.add(map.get(userId2));
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * 根据用户ID获取查询通讯录,按照传入的用户ID顺序排列
	 */
	public List<CompanyContactListEntity> queryByUserIdss(List<String> userIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			List<CompanyContactListEntity> list = articleDaoBuilder.query();
			Map<String, CompanyContactListEntity> map = new HashMap<String, CompanyContactListEntity>(list.size());
			for (int i = 0; i < list.size(); i++) {
				CompanyContactListEntity contactListEntity = list.get(i);
				map.put(contactListEntity.userId, contactListEntity);
			}
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>(userIds.size());
			for (int i = 0; i < userIds.size(); i++) {
				String userId2 = "" + userIds.get(i) + "";
				if (map.containsKey(userId2)) {
					result.add(map.get(userId2));
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * The sort again only affects which duplicate wins in the map. The returned order is the order
	 * of userIds.
	 */
	public List<CompanyContactListEntity> queryByUserIdss(List<String> userIds, List<String> excludeUserIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			// The exclusion clause is added only for a non-empty excludeUserIds.
			if(excludeUserIds!=null&&excludeUserIds.size()>0){
				articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment).and().notIn("userId",excludeUserIds);
			}else{
				articleDaoBuilder.where().in("userId", userIds).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			}

			List<CompanyContactListEntity> list = articleDaoBuilder.query();
			Map<String, CompanyContactListEntity> map = new HashMap<String, CompanyContactListEntity>(list.size());
			for (int i = 0; i < list.size(); i++) {
				CompanyContactListEntity contactListEntity = list.get(i);
				map.put(contactListEntity.userId, contactListEntity);
			}
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>(userIds.size());
			for (int i = 0; i < userIds.size(); i++) {
				String userId2 = "" + userIds.get(i) + "";
				if (map.containsKey(userId2)) {
					result.add(map.get(userId2));
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Compares the "id" column with parentId, within the current user and environment. Returns
	 * null on a SQL error.
	 */
	public List<CompanyContactListEntity> queryByParentId(String parentId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("id", parentId).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the userid argument, not the id captured in the constructor, so it can read another
	 * login's rows in the current environment.
	 */
	public List<CompanyContactListEntity> queryAll(String userid) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userloginid", userid).and().eq("enviroment", enviroment);

			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Exact match on telephone. Returns the first row, null when none matches, and null on error.
	 */
	public CompanyContactListEntity queryByTelephone(String tel) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.where().eq("userloginid", userid).and().eq("telephone", tel).and().eq("enviroment", enviroment);


			return articleDaoBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Exact IN match on telephone, unsorted. Returns an empty list on error.
	 */
	public List<CompanyContactListEntity> queryByTelephones(List<String> tel) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().in("telephone", tel).and().eq("userloginid", userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Rows in one department, sorted by the four pinyin/name columns, excluding status "2".
	 */
	public List<CompanyContactListEntity> queryByDepID(String deptId, String orgId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			// An empty or null orgId drops the orgId condition, so the department is matched
			// across all orgs of this user.
			if (TextUtils.isEmpty(orgId)) {
				articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
						.and().notIn("status", "2");
			} else {
				articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
						.and().eq("orgId", orgId).and().notIn("status", "2");
			}

			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Four combinations: an orgId filter only when orgId is non-empty, and a userId exclusion only
	 * when excludeUserIds has entries.
	 */
	public List<CompanyContactListEntity> queryByDepID(String deptId, String orgId,ArrayList<String> excludeUserIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			if (TextUtils.isEmpty(orgId)) {
				if(excludeUserIds!=null&&excludeUserIds.size()>0){
					articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
							.and().notIn("status", "2").and().notIn("userId",excludeUserIds);
				}else {
					articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
							.and().notIn("status", "2");
				}
			} else {
				if(excludeUserIds!=null&&excludeUserIds.size()>0){
					articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
							.and().eq("orgId", orgId).and().notIn("status", "2").and().notIn("userId",excludeUserIds);
				}else {
					articleDaoBuilder.where().eq("userloginid", userid).and().eq("deptId", deptId).and().eq("enviroment", enviroment)
							.and().eq("orgId", orgId).and().notIn("status", "2");
				}
			}

			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Like the three-argument queryByDepID, but it selects by treePath content instead of deptId.
	 */
	public List<CompanyContactListEntity> queryByDepID2(String treePath, String orgId,ArrayList<String> excludeUserIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			if (TextUtils.isEmpty(orgId)) {
				if(excludeUserIds!=null&&excludeUserIds.size()>0){
					// A plain substring match. Unlike queryByTreePath it has no segment
					// boundaries, so treePath argument "12" also matches a stored "4/123".
					articleDaoBuilder.where().eq("userloginid", userid).and().like("treePath", "%" + treePath + "%").and().eq("enviroment", enviroment)
							.and().notIn("status", "2").and().notIn("userId",excludeUserIds);
				}else {
					articleDaoBuilder.where().eq("userloginid", userid).and().like("treePath", "%" + treePath + "%").and().eq("enviroment", enviroment)
							.and().notIn("status", "2");
				}
			} else {
				if(excludeUserIds!=null&&excludeUserIds.size()>0){
					articleDaoBuilder.where().eq("userloginid", userid).and().like("treePath", "%" + treePath + "%").and().eq("enviroment", enviroment).and().eq("orgId", orgId).and().notIn("status", "2").and().notIn("userId",excludeUserIds);
				}else{
					articleDaoBuilder.where().eq("userloginid", userid).and().like("treePath", "%" + treePath + "%").and().eq("enviroment", enviroment).and().eq("orgId", orgId).and().notIn("status", "2");
				}
			}

			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Every row of one org for this user and environment, unsorted. Returns null on error.
	 */
	public List<CompanyContactListEntity> queryAllCompany(String orgId) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.where().eq("userloginid", userid).and().eq("enviroment", enviroment).and().eq("orgId", orgId);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds members with no department, sorted and excluding status "2". isNull matches only SQL
	 * NULL, so a deptId stored as an empty string is not returned.
	 */
	public List<CompanyContactListEntity> queryNullDept(String orgId,ArrayList<String> excludeUserIds) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			articleDaoBuilder.where();
			articleDaoBuilder.orderBy("nickNamePy",true);
			articleDaoBuilder.orderBy("pinYinOrderType",true);
			articleDaoBuilder.orderBy("simpinyin",true);
			articleDaoBuilder.orderBy("name",true);
			if(excludeUserIds!=null&&excludeUserIds.size()>0){
				// Both branches end with notIn("status", "2"); the userId exclusion appears only
				// for a non-empty list.
				articleDaoBuilder.where().eq("userloginid", userid).and().isNull("deptId").and().eq("enviroment", enviroment).and().eq("orgId", orgId).and().notIn("userId", excludeUserIds).and().notIn("status", "2");
			}else {
				articleDaoBuilder.where().eq("userloginid", userid).and().isNull("deptId").and().eq("enviroment", enviroment).and().eq("orgId", orgId).and().notIn("status", "2");
			}

			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The search string goes into LIKE as given, so any wildcards must come from the caller.
	 * excludeUserIds is passed to notIn without a null or empty check. Only rows with status "1"
	 * are returned.
	 */
	public List<CompanyContactListEntity> querySearchPagePhone(String search, int page, boolean queryAll, List<CompanyContactListEntity> userInfoEntityList,List<String> excludeUserIds) {

		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
			boolean isContinueQuery = false;
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
			// The query runs only while the caller's list holds fewer than 50 entries. Example:
			// size 0 or 49 runs it, and size 50 or more returns an empty list. The two branches
			// build the same clause, and only the first copies page into the field.
			if(userInfoEntityList.size()<50&&userInfoEntityList.size()!=0){
				isContinueQuery = true;
				this.page = page;
				articleDaoBuilder.orderBy("nickNamePy",true);
				articleDaoBuilder.orderBy("pinYinOrderType",true);
				articleDaoBuilder.orderBy("simpinyin",true);
				articleDaoBuilder.orderBy("name",true);
				where.and( where.and(where.eq("userloginid", userid),where.like("name", search), where.eq("enviroment", enviroment)), where.notIn("userId", excludeUserIds), where.eq("status", "1"));
			}else if(userInfoEntityList.size()==0){
				isContinueQuery = true;
				articleDaoBuilder.orderBy("nickNamePy",true);
				articleDaoBuilder.orderBy("pinYinOrderType",true);
				articleDaoBuilder.orderBy("simpinyin",true);
				articleDaoBuilder.orderBy("name",true);
				where.and( where.and(where.eq("userloginid", userid),where.like("name", search), where.eq("enviroment", enviroment)), where.notIn("userId", excludeUserIds), where.eq("status", "1"));
			}
			// where.query() executes the statement. Its result serves only the null check, and the
			// rows added come from the second, distinct query.
			if(isContinueQuery){
				if(where.query()!=null){
					result.addAll(articleDaoBuilder.distinct().query());
				}
			}
			int sum  = result.size();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Chooses a LIKE strategy from the text: numeric or Chinese input matches nikeName, other
	 * non-English input matches name or nikeName, and English input uses a letter-gap pattern.
	 * isBlack drops the status "1" requirement. The page, queryAll and lista values do not affect
	 * which rows are returned.
	 */
	public List<CompanyContactListEntity> querySearchPage(String search, int page, List<CompanyContactListEntity> userInfoEntityList,boolean queryAll,boolean isBlack) {
		
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
			boolean isContinueQuery = false;
			List<String> lista = new ArrayList<String>();
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
			boolean isNumeric = StringUtils.isNumeric(search);
			boolean isChinese4Search = StringUtils.containsChinese(search);
			boolean isEnglish = StringUtils.isEnglish(search);
			String name = search;
			// A first-page request clears the caller's list in place and resets the shared page
			// field.
			if(page==1){
				this.page = 1;
				userInfoEntityList.clear();
			}
			// Numeric text such as "138" becomes "%138%", matched only against nikeName.
			if(isNumeric){
				name = "%"+ name +"%";
				isContinueQuery = true;
				where.reset();
				articleDaoBuilder.orderBy("nickNamePy",true);
				articleDaoBuilder.orderBy("nickNameFullPy",true);
				articleDaoBuilder.orderBy("pinYinOrderType",true);
				articleDaoBuilder.orderBy("simpinyin",true);
				articleDaoBuilder.orderBy("nikeName",true);
				articleDaoBuilder.orderBy("name",true);
				if(isBlack){
					where.and( where.eq("userloginid", userid),where.like("nikeName",name), where.eq("enviroment", enviroment));
				}else{
					where.and( where.eq("userloginid", userid),where.like("nikeName",name), where.eq("status","1"), where.eq("enviroment", enviroment));
				}
				if(where.query()!=null){
					result.addAll(articleDaoBuilder.distinct().query());
				}
				int sum  = result.size();
			}else if(isChinese4Search){
				// Chinese input is also matched only against nikeName, wrapped as "%text%".
				isContinueQuery = true;
				where.reset();
				name = "%"+ name +"%";
				articleDaoBuilder.orderBy("nickNamePy",true);
				articleDaoBuilder.orderBy("pinYinOrderType",true);
				articleDaoBuilder.orderBy("simpinyin",true);
				articleDaoBuilder.orderBy("nikeName",true);
				articleDaoBuilder.orderBy("name",true);
				if(isBlack){
					where.and(where.eq("userloginid", userid),where.like("nikeName",name), where.eq("enviroment", enviroment));
				}else{
					where.and(where.eq("userloginid", userid),where.like("nikeName",name), where.eq("enviroment", enviroment),where.eq("status", "1"));
				}
				if(where.query()!=null){
					result.addAll(articleDaoBuilder.distinct().query());
				}
				for(int i = 0;i<result.size();i++){
					CompanyContactListEntity bean = result.get(i);
					lista.add(bean.userId);
					}
			}else if(!isEnglish){
				// Reached for text that is neither numeric, Chinese, nor English. It matches
				// "%text%" against name or nikeName, sorted by nikeName then name.
				isContinueQuery = true;
				where.reset();
				articleDaoBuilder.orderBy("nikeName",true);
				articleDaoBuilder.orderBy("name",true);
				if(isBlack){
					where.or(where.and(where.eq("userloginid", userid),where.like("name","%"+ name +"%"), where.eq("enviroment", enviroment)),where.and( where.eq("userloginid", userid),where.like("nikeName","%"+ name +"%"), where.eq("enviroment", enviroment)));
				}else{
					where.or(where.and(where.eq("userloginid", userid),where.like("name","%"+ name +"%"), where.eq("enviroment", enviroment),where.eq("status", "1")),where.and( where.eq("userloginid", userid),where.like("nikeName","%"+ name +"%"), where.eq("enviroment", enviroment),where.eq("status", "1")));
				}
				if(where.query()!=null){
					result.addAll(articleDaoBuilder.distinct().query());
				}
			}else{
				// English input builds a pattern with a wildcard around every character. Example:
				// "abc" gives "%a%b%c%", which matches "aXbYc". A single letter "a" gives "%a%".
				// The raw text is also searched as a substring of nickNamePy.
				isContinueQuery = true;
				where.reset();
				// 英文输入时按字母逐个插入通配符做模糊匹配
				name = "";
				if(!TextUtils.isEmpty(search)){
					if(search.length()>1){
						name = "%";
						for(int i = 0;i<search.length();i++){
							name+=search.charAt(i)+"%";
						}
					}else if(search.length()==1){
						name= "%"+search+"%";
					}
				}
				articleDaoBuilder.orderBy("nickNamePy",true);
				articleDaoBuilder.orderBy("pinYinOrderType",true);
				articleDaoBuilder.orderBy("simpinyin",true);
				articleDaoBuilder.orderBy("nikeName",true);
				articleDaoBuilder.orderBy("name",true);
				// Both OR branches carry the same user and environment conditions; non-black mode
				// adds status "1" to each.
				if(isBlack){
					where.or(where.and(where.eq("userloginid", userid),where.like("nikeName",name), where.eq("enviroment", enviroment)),where.and( where.eq("userloginid", userid),where.like("nickNamePy","%"+ search +"%"), where.eq("enviroment", enviroment)));
				}else{
					where.or(where.and(where.eq("userloginid", userid),where.like("nikeName",name), where.eq("status", "1"), where.eq("enviroment", enviroment)),where.and( where.eq("userloginid", userid),where.like("nickNamePy","%"+ search +"%"), where.eq("status", "1"), where.eq("enviroment", enviroment)));
				}
				if(where.query()!=null){
					result.addAll(articleDaoBuilder.distinct().query());
				}
				int sum  = result.size();
			}
			// Each returned entity's name is replaced in memory by its nickName when that is
			// non-empty; nothing is written back to the table.
			if(result.size()>0){
				for(int i = 0 ; i < result.size() ; i ++){
					CompanyContactListEntity bean = result.get(i);
					if(bean!=null&&!TextUtils.isEmpty(bean.nickName)){
						bean.name = bean.nickName;
					}
				}
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}

	/**
	 * Matches "%search%" against name or telephone for this user and environment, then sorts in
	 * memory. Returns an empty list on error.
	 */
	public List<CompanyContactListEntity> querySearch(String search) {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		String userid = userId;
		try {
			Where<CompanyContactListEntity, Integer> where = articleDaoBuilder.where();
			where.or(where.and(where.eq("userloginid", userid), where.like("name", "%"+ search +"%"),where.eq("enviroment", enviroment)),where.and(where.eq("userloginid", userid), where.like("telephone", "%"+ search +"%"),where.eq("enviroment", enviroment)));
			List<CompanyContactListEntity> result = new ArrayList<CompanyContactListEntity>();
			if(where.query()!=null){
				result.addAll(articleDaoBuilder.distinct().query());
			}
			// A list of 0 or 1 entries is already ordered, so the sort is skipped.
			if (result.size() > 1) {
				Collections.sort(result, new PinyinComparator());
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<CompanyContactListEntity>();
	}
	/**
	 * Environment tag set in the constructor. Stamped onto saved rows and used as the enviroment
	 * filter by nearly every query and delete.
	 */
	public String enviroment = "";
	/**
	 * Filters on environment only, so rows of every login user are returned. Returns null on
	 * error.
	 */
	public List<CompanyContactListEntity> queryAll2() {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("enviroment", enviroment);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Current user's rows in the current environment, unsorted. Returns null on error.
	 */
	public List<CompanyContactListEntity> queryAll() {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userloginid", userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Counts the same rows queryAll returns, via SQL COUNT. Returns 0 on error.
	 */
	public long queryAllCount() {
		QueryBuilder<CompanyContactListEntity, Integer> articleDaoBuilder = articleDao.queryBuilder();
		try {
			articleDaoBuilder.where().eq("userloginid", userId).and().eq("enviroment", enviroment);
			return articleDaoBuilder.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Deletes only the current user's rows in the current environment. Returns the number deleted,
	 * or 0 on error.
	 */
	public int clearAll() {
		try {
			DeleteBuilder<CompanyContactListEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			deleteBuilder.where().eq("userloginid", userId).and().eq("enviroment", enviroment);

			return deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * The DeleteBuilder has no where clause, so every row in the table goes, for all users and
	 * environments.
	 */
	public int clearAllUser() {
		try {
			DeleteBuilder<CompanyContactListEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			return deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Deletes one contact's rows for the current user and environment, whatever their status.
	 */
	public int deleteByid(String userid) {
		try {
			DeleteBuilder<CompanyContactListEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			deleteBuilder.where().eq("userId", userid).and().eq("userloginid", userId).and().eq("enviroment",enviroment);

			return deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Same as deleteByid, but removes the row only while its status is "1".
	 */
	public int deleteBy(String userid) {
		try {
			DeleteBuilder<CompanyContactListEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			deleteBuilder.where().eq("userId", userid).and().eq("userloginid", userId).and().eq("status", "1").and().eq("enviroment",enviroment);

			return deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Orders by name for querySearch. Empty names sort last, "@" sorts first, "#" sorts after
	 * every other non-empty name, and the rest use plain String.compareTo, which compares UTF-16
	 * code units.
	 */
	class PinyinComparator implements Comparator<CompanyContactListEntity> {
		@Override
		public int compare(CompanyContactListEntity o1, CompanyContactListEntity o2) {
			// Empty names sort after all other names.
			if(TextUtils.isEmpty(o1.name)||TextUtils.isEmpty(o2.name)){
				return TextUtils.isEmpty(o1.name) ? (TextUtils.isEmpty(o2.name) ? 0 : 1) : -1;
			}
			if (o1.name.equals(o2.name)) {
				return 0;
			}
			// Example: o1 "@" vs "Bob" gives -1, "Bob" vs "#" gives -1, and "#" vs "Bob" gives 1.
			// Equal names were already handled, so "@" vs "@" never gets here.
			if (o1.name.equals("@") || o2.name.equals("#")) {
				return -1;
			} else if (o1.name.equals("#") || o2.name.equals("@")) {
				return 1;
			} else {
				// Code-unit order puts uppercase ASCII before lowercase: "Zed" sorts before "amy".
				return o1.name.compareTo(o2.name);

			}
		}
	}

}
