/*
 * Reads and writes cached Doctor contact rows, scoping nearly every query and delete to the
 * current login by matching userloginid against UserInfoUtils.getUserId(). Writes stamp that id on
 * each row before createOrUpdate. Reads filter by userId, openId, hospitalId, telephone or a
 * search string, and most of them sort by name with SQLite's LOCALIZED collation. After a SQL
 * error a method returns null, an empty list, a blank Doctor or 0, depending on the method.
 * queryAll is the only read without the login filter.
 */
package com.bellalia.dcenterpriseorg.db;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.Doctor;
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

public class DoctorDao {
    private Dao<Doctor, Integer> articleDao;
    /**
     * True means ascending when passed to orderBy("name", order).
     */
    boolean order = true;

    /**
     * If getInstance returns null, the resulting NullPointerException is caught by the outer
     * handler and articleDao stays null.
     */
    public DoctorDao() {
        try {
            try {
                articleDao = DCEnterpriseOrgLike.getInstance().getDoctorDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DoctorDao(Context context) {
        try {
            try {
                articleDao = DCEnterpriseOrgLike.getInstance().getDoctorDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCompanyContact(Doctor entity) {
        // Rows without a userId are skipped. Prefixing with "" turns a null user id into the text
        // "null", so such rows are tagged "null".
        if (TextUtils.isEmpty(entity.userId)) return;
        try {
            entity.userloginid = ("" + UserInfoUtils.getUserId());
            articleDao.createOrUpdate(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAndUpdataDoctLis(final ArrayList<Doctor> entities) {
        try {
            articleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // A null list is a no-op inside the batch.
                    if (entities != null) {
                        for (Doctor item : entities) {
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

    public List<Doctor> queryByUserId(String userId) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        try {
            // Current login's rows for this userId, sorted by name ascending; returns null on SQL
            // error.
            queryBuilder.orderBy("name", order);
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId).and().eq("userId", userId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Doctor queryByOpenId(String openId) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        Doctor list = null;
        try {
            queryBuilder.orderBy("name", order);
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId).and().eq("openId", openId);
            // queryForFirst gives null when nothing matches.
            list = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Doctor> queryByUserIds(List<String> userIds) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        try {
            // LOCALIZED collation sorts names by the device locale's rules rather than by raw byte
            // order.
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId).and().in("userId", userIds);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Doctor queryDoctorByUserId(String userId) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        Doctor doc = null;
        try {
            queryBuilder.orderBy("name", order);
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId).and().eq("userId", userId);
            doc = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return doc;
    }

    public List<Doctor> queryByDepId(String depId) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        try {
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId).and().eq("hospitalId", depId);
            list = queryBuilder.query();
            // query() yields an empty list when nothing matches; list is still null, and is
            // returned as null, when the query throws.
            if (list == null) {
                list = new ArrayList<Doctor>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Doctor> queryAllByUserid() {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        try {
            String loginId = "" + UserInfoUtils.getUserId();
            queryBuilder.where().eq("userloginid", loginId);
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            // distinct() compares all selected columns, so it only removes rows that are identical
            // in every column.
            list = queryBuilder.distinct().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
  public List<Doctor> queryByDepID(String depId) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
       String loginId = "" + UserInfoUtils.getUserId();
        try {
            // Same filter and localized name ordering as queryByDepId.
            queryBuilder.where().eq("userloginid", loginId).and().eq("hospitalId", depId);
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Searches the current login's rows by a typed string, choosing the match by what the string
     * contains. Chinese text matches inside name. For Latin letters, a string of two or more
     * letters such as "zs" becomes "%z%s%", matching names with those letters in order, and it
     * also matches simpinyin containing "zs". Any other input, such as digits, matches inside
     * name. Returns an empty list when nothing matches or on SQL error.
     */
    public List<Doctor> querySearchPage(String string, int typeid) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        String userId = UserInfoUtils.getUserId();
        String loginId = "" + userId;
        try {
            // The Where is taken before the branch, so each branch builds its clauses on this same
            // object.
            Where<Doctor, Integer> where = queryBuilder.where();
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            boolean isContainChinese = StringUtils.containsChinese(string);
            boolean isContainEnglish = StringUtils.isEnglish(string);
            //中文姓名
            if (isContainChinese) {
                // orderBy after orderByRaw is added as a later sort key, so the localized name
                // order comes first.
                queryBuilder.orderBy("name", true);
                where.and(where.like("name", "%" + string + "%"), where.eq("userloginid", loginId));
            } else if (isContainEnglish) {//英文 汉语拼音匹配
                where.reset();
                String fullString = "";
                if (!TextUtils.isEmpty(string)) {
                    // Example: "zs" builds "%", then "%z%", then "%z%s%".
                    if (string.length() > 1) {//全拼
                        fullString = "%";
                        for (int i = 0; i < string.length(); i++) {
                            fullString += string.charAt(i) + "%";
                        }
                    } else if (string.length() == 1) {//模糊匹配
                        // A single letter such as "z" becomes "%z%".
                        fullString = "%" + string + "%";
                    }
                }
                // Added after the localized name ordering, so simpinyin and plain name only order
                // rows that tie on it.
                queryBuilder.orderBy("simpinyin", true);
                queryBuilder.orderBy("name", true);
                where.or(where.and(where.eq("userloginid", loginId), where.like("name", fullString)), where.and(where.eq("userloginid", loginId), where.like("simpinyin", "%" + string + "%")));
            } else {//数字 姓名
                queryBuilder.orderBy("name", true);
                where.and(where.like("name", "%" + string + "%"), where.eq("userloginid", loginId));
            }
            // An empty list replaces null so callers can iterate without a check.
            list = queryBuilder.distinct().query();
            if (list == null) {
                list = new ArrayList<Doctor>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<Doctor>();
        }
        return list;
    }

    /**
     * Matches the current login's rows whose name or telephone contains the string, sorted by
     * localized name; returns an empty list on SQL error.
     */
    public List<Doctor> querySearch(String string) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        List<Doctor> list = null;
        List<Doctor> emptyList = new ArrayList<Doctor>();
        list = emptyList;
        String loginId = "" + UserInfoUtils.getUserId();
        try {
            Where<Doctor, Integer> where = queryBuilder.where();
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            where.or(where.and(where.like("name", "%" + string + "%"), where.eq("userloginid", loginId)), where.and(where.like("telephone", "%" + string + "%"), where.eq("userloginid", loginId)));
            list = queryBuilder.distinct().query();
            if (list == null) {
                list = new ArrayList<Doctor>();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            list = emptyList;
        }
        return list;
    }

    public Doctor queryByTelephone(String telephone) {
        QueryBuilder<Doctor, Integer> queryBuilder = articleDao.queryBuilder();
        // Starts as a blank Doctor, which is returned only when the query throws; no match returns
        // null from queryForFirst.
        Doctor doctors = new Doctor();
        String loginId = "" + UserInfoUtils.getUserId();
        try {
            queryBuilder.orderByRaw("name COLLATE LOCALIZED ASC");
            // in() with a single value acts as an equality test on telephone.
            queryBuilder.where().eq("userloginid", loginId).and().in("telephone", telephone);
            doctors = queryBuilder.distinct().queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return doctors;
    }

    public List<Doctor> queryAll() {

        try {
            return articleDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes only the current login's rows and returns how many were removed, or 0 on SQL error.
     */
    public int clearAll() {
        try {
            DeleteBuilder<Doctor, Integer> deleteBuilder = articleDao.deleteBuilder();
            String loginId = "" + UserInfoUtils.getUserId();
            deleteBuilder.where().eq("userloginid", loginId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes the current login's row or rows for one userId; returns the count, or 0 on error.
     */
    public int deleteByid(String id) {
        try {
            String loginId = "" + UserInfoUtils.getUserId();
            DeleteBuilder<Doctor, Integer> deleteBuilder = articleDao.deleteBuilder();
            deleteBuilder.where().eq("userloginid", loginId).and().eq("userId", id);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Removes all of the current login's rows in one hospitalId; returns the count, or 0 on error.
     */
    public int deleteByDepID(String depID) {

        try {
            String loginId = "" + UserInfoUtils.getUserId();
            DeleteBuilder<Doctor, Integer> deleteBuilder = articleDao.deleteBuilder();
            deleteBuilder.where().eq("userloginid", loginId).and().eq("hospitalId", depID);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Orders doctors by name with the Chinese collator, with "@" placed before others and "#"
     * after others. Example: "@" against "张" gives -1, and "#" against "张" gives 1. When either
     * name is empty, the result is 1.
     */
    class PinyinComparator implements Comparator<Doctor> {
        @Override
        public int compare(Doctor o1, Doctor o2) {
            Collator myCollator = Collator.getInstance(Locale.CHINA);
            if (!TextUtils.isEmpty(o1.name) && !TextUtils.isEmpty(o2.name)) {
                if (o1.name.equals("@") || o2.name.equals("#")) {
                    return -1;
                } else if (o1.name.equals("#") || o2.name.equals("@")) {
                    return 1;
                } else {
                    return myCollator.compare(o1.name, o2.name);
                }
            } else {
                return 1;
            }

        }

    }
}
