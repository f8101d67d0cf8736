/*
 * Reads and writes Doctor rows through ORMLite, with nearly every query scoped to the current
 * login through the userloginid column. getInstance builds a fresh object each time and refreshes
 * the static loginid and articleDao, so every instance, old or new, uses the last values fetched.
 * addCompanyContact upserts by reusing the stored _id of a row with the same userId. Lookups sort
 * by name, mostly with SQLite's LOCALIZED collation. SQL errors are printed and turned into null,
 * 0 or an empty list depending on the method.
 */
package com.bellalia.yiyaorenProfessionLibrary.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.database.BellaliaSqlLite;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 联系人表
 *
 */
public class DoctorDao {

    public static Dao<Doctor, Integer> articleDao;
    private static DoctorDao instance;
    public static String loginid;
    private Context context;
    /**
     * Ascending flag for the orderBy("name", order) queries.
     */
    boolean order = true;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * A new object is created on every call. The context falls back to the application when init
     * has not supplied one, and clearAll is the only method that uses it.
     */
    public static final DoctorDao getInstance() {
        instance = new DoctorDao();
        if (instance.context == null) {
            instance.context = DApplicationLike.app;
        }
        loginid = DcUserDB.getUserId();
        return instance;
    }

    /**
     * If getDao throws, articleDao keeps whatever a previous construction set.
     */
    private DoctorDao() {
        try {
            articleDao = BellaliaSqlLite.getHelper().getDao(Doctor.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void addCompanyContact(Doctor doctor) {

        // Rows without a userId are skipped, since the upsert keys on it.
        if (TextUtils.isEmpty(doctor.userId)) {
            return;
        }
        try {
            // When the current login already has a row with this userId, its _id is copied so
            // createOrUpdate updates it instead of inserting a second row. For example, a stored
            // _id 7 for userId "u1" makes the incoming "u1" doctor overwrite row 7; if several
            // rows match, the first by name wins.
            if (queryByUserId(doctor.userId) != null && queryByUserId(doctor.userId).size() > 0) {
                doctor._id = queryByUserId(doctor.userId).get(0)._id;

            }
            // Stamps the current login, which every scoped query below filters on.
            doctor.userloginid = loginid;
            articleDao.createOrUpdate(doctor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All upserts run inside one ORMLite batch. Each doctor's own exceptions are caught in
     * addCompanyContact, so one bad row does not stop the rest.
     */
    public void addAndUpdataDoctLis(final ArrayList<Doctor> entities) {
        try {
            articleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Doctor doctor : entities) {
                        addCompanyContact(doctor);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据userId查询联系人
     */
    public List<Doctor> queryByUserId(String userid) {
        // Returns null on SQL error, so callers must check for both null and empty.
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            qb.orderBy("name", order);
            qb.where().eq("userloginid", loginid)
                    .and().eq("userId", userid);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Doctor queryByOpenId(String openId) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            qb.orderBy("name", order);
            qb.where().eq("userloginid", loginid)
                    .and().eq("openId", openId);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Doctor> queryByUserIds(List<String> userid) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            // Name order follows SQLite's LOCALIZED collation, not the order of the given id list.
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            qb.where().eq("userloginid", loginid)
                    .and().in("userId", userid);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    public Doctor queryDoctorByUserId(String userid) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            qb.orderBy("name", order);
            qb.where().eq("userloginid", loginid)
                    .and().eq("userId", userid);
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据部门id查询联系人
     */
    public List<Doctor> queryByDepId(String depId) {
        // Filters the hospitalId column; a null result becomes an empty list, but an SQL error
        // still returns null.
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            qb.where().eq("userloginid", loginid)
                    .and().eq("hospitalId", depId);
            List<Doctor> companyAccess = qb.query();
            if (companyAccess == null)
                companyAccess = new ArrayList<Doctor>();
            return companyAccess;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Distinct rows for the current login, unfiltered otherwise.
     */
    public List<Doctor> queryAllByUserid() {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            Where<Doctor, Integer> where = qb.where();
            where.eq("userloginid", loginid);
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            List<Doctor> result = qb.distinct()
                    .query();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据部门ID查询联系人
     */
    public List<Doctor> queryByDepID(String depId) {
        // Same filter as queryByDepId but without the empty-list substitution.
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            Where<Doctor, Integer> where = qb.where();
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            where
                    .eq("userloginid", loginid)
                    .and()
                    .eq("hospitalId", depId);

            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 分页查找
     */
    public List<Doctor> querySearchPage(String content, int pageIndex) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            // pageIndex is 1-based with 50 rows a page: page 1 starts at offset 0 and page 3 at
            // offset 100. The product is computed as long because pageSize is long.
            long pageSize = 50;
            qb.limit(pageSize);
            qb.offset((pageIndex - 1) * pageSize);

            Where<Doctor, Integer> where = qb.where();
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            where.and(where.like("name", "%" + content + "%"),
                    where.eq("userloginid", loginid));
            List<Doctor> result = qb.distinct()
                    .query();
            if (result == null) {
                result = new ArrayList<Doctor>();
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Never returns null, even after an SQL error.
        return new ArrayList<Doctor>();
    }

    /**
     * 按名字或手机号查询
     */
    public List<Doctor> querySearch(String content) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        List<Doctor> result = new ArrayList<Doctor>();

        try {
            Where<Doctor, Integer> where = qb.where();
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            where.or(where.and(where.like("name", "%" + content + "%"),
                    where.eq("userloginid", loginid)),
                    where.and(where.like("telephone", "%" + content + "%"),
                            where.eq("userloginid", loginid)));
            result = qb.distinct()
                    .query();
            if (result == null) {
                result = new ArrayList<Doctor>();
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据手机号查询联系人
     */
    public Doctor queryByTelephone(String phone) {
        QueryBuilder<Doctor, Integer> qb = articleDao.queryBuilder();
        try {
            qb.orderByRaw("name COLLATE LOCALIZED ASC");
            // in with a single value is an exact telephone match; the first row by name is
            // returned.
            qb.where().eq("userloginid", loginid).and().in("telephone", phone);
            return qb.distinct().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Doctor> queryAll() {
        try {
            // Not scoped by loginid: returns rows of every login.
            return articleDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int clearAll() {
        try {
            DeleteBuilder<Doctor, Integer> dbuilder = articleDao.deleteBuilder();
            // Scopes by the "id" value in shared preferences rather than the static loginid, so it
            // depends on context being set.
            dbuilder.where().eq("userloginid", SharedPreferenceUtil.getString(context, "id", ""));
            return dbuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据userid删除一条数据
     */
    public int deleteByid(String userid) {
        try {
            DeleteBuilder<Doctor, Integer> dbuilder = articleDao.deleteBuilder();
            dbuilder.where().eq("userloginid", loginid).and()
                    .eq("userId", userid);
            // Returns the number of rows deleted, or 0 on error.
            return dbuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据部门Id删除
     */
    public int deleteByDepID(String depId) {
        try {
            DeleteBuilder<Doctor, Integer> dbuilder = articleDao.deleteBuilder();
            dbuilder.where().eq("userloginid", loginid).and()
                    .eq("hospitalId", depId);
            return dbuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Puts "@" first and "#" last: "@" on the left or "#" on the right returns -1, and the mirror
     * cases return 1. So compare("#","Wang") is 1, and other names use a Chinese Collator. An
     * empty name on either side returns 1.
     */
    class PinyinComparator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor o1, Doctor o2) {
            Collator collator = Collator.getInstance(Locale.CHINA); //指定指定环境为中文环境--target:中文
            if (TextUtils.isEmpty(o1.name) || TextUtils.isEmpty(o2.name)) {
                return 1;
            } else {
                if (o1.name.equals("@")
                        || o2.name.equals("#")) {
                    return -1;
                } else if (o1.name.equals("#")
                        || o2.name.equals("@")) {
                    return 1;
                } else {
                    return collator.compare(o1.name, o2.name);
                }
            }
        }
    }

}
