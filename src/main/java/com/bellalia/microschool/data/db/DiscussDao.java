/*
 * Reads and writes Discuss rows through the ORMLite DAO from ModelFactory.getDBModel(), exposed as
 * a single stateless enum instance. Each query filters on courseId, sorts by sendTime newest
 * first, and returns an empty list rather than null when the query throws. Caught SQL errors are
 * printed and then dropped, so callers see an empty result or a partial save.
 */
package com.bellalia.microschool.data.db;

import com.bellalia.microschool.data.ModelFactory;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public enum DiscussDao {
    INSTANCE;

    public List<Discuss> queryLocalDiscuss(String courseId) {
        List<Discuss> discusses = null;
        try {
            // Passing false to orderBy sorts descending, so the newest discussion for the course
            // comes first.
            discusses = ModelFactory.getDBModel().getDiscussDao().queryBuilder().orderBy("sendTime", false).where().eq("courseId", courseId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (discusses == null) {
            return new ArrayList<>();
        }
        return discusses;
    }

    /**
     * Rows are written one by one with createOrUpdate, keyed on the Discuss id. An SQLException
     * ends the loop, so items before the failing one stay saved and the rest are not written.
     */
    public void saveDiscuss(List<Discuss> discussList) {
        try {
            Dao<Discuss, String> discussDao = ModelFactory.getDBModel().getDiscussDao();
            for (Discuss discuss : discussList) {
                discussDao.createOrUpdate(discuss);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Discuss> queryLocalDiscuss(String courseId, long start) {
        List<Discuss> discusses = null;
        try {
            // The start argument is used as a row cap, not an offset. For example, start 20
            // returns at most the 20 newest rows for the course.
            discusses = ModelFactory.getDBModel().getDiscussDao().queryBuilder().limit(start).orderBy("sendTime", false).where().eq("courseId", courseId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (discusses == null) {
            return new ArrayList<>();
        }
        return discusses;
    }

    public List<Discuss> queryLocalNewDiscuss(String courseId, long sendTime) {
        List<Discuss> list = null;
        try {
            // The gt makes the bound strict, so a row whose sendTime equals the given value is
            // left out. The rows come back newest first.
            list = ModelFactory.getDBModel().getDiscussDao()
                    .queryBuilder().orderBy("sendTime", false)
                    .where().eq("courseId", courseId)
                    .and().gt("sendTime", sendTime).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            return new ArrayList<>();
        }
        return  list;
    }

    /**
     * When no row has this id, queryForId yields null and nothing is written. Otherwise update
     * writes the whole loaded row back with hasReply set to true.
     */
    public void setDiscussReplyStatus(String id) {
        Discuss discuss = null;
        try {
            Dao<Discuss, String> discussDao = ModelFactory.getDBModel().getDiscussDao();
            discuss = discussDao.queryForId(id);
            if (discuss != null) {
                discuss.setHasReply(true);
                discussDao.update(discuss);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
