/*
 * Reads and writes conversations through an ORMLite Dao taken from the user's ImDbHelper. Full
 * rows are written by saveGroup, which fills a missing title from name. The private update sets a
 * single column on the row with a given groupId. Every list query starts from ordered(), and most
 * filtering happens in memory after the whole ordered table is loaded. The no-argument constructor
 * takes the context and user from ImSdk, so ImSdk must be set up before that constructor is used.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversations of one user (ORMLite table chat_group). Lists come top first, then newest
 * message first. SQL errors are printed and give an empty answer.
 */
public class ChatGroupDao {
    private Dao<ChatGroupPo, String> mDao;

    public ChatGroupDao() {
        this(ImSdk.getInstance().context, ImSdk.getInstance().userId);
    }

    public ChatGroupDao(Context context, String userId) {
        try {
            mDao = ImDbHelper.getInstance(context, userId).getDao(ChatGroupPo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<ChatGroupPo, String> getDao() {
        return mDao;
    }

    public ChatGroupPo queryForId(String groupId) {
        try {
            // A null id returns null without touching the database.
            return groupId == null ? null : mDao.queryForId(groupId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveGroup(ChatGroupPo po) {
        // Without groupId there is no primary key, so nothing is stored.
        if (po == null || po.groupId == null) {
            return;
        }
        if (po.title == null) {
            po.title = po.name;
        }
        try {
            // createOrUpdate inserts the row or replaces the one with this groupId. Every field of
            // po is written, nulls included.
            mDao.createOrUpdate(po);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores a group fetched from the group-info API, keeping the local counters. */
    public void saveOldGroupInfo(GroupInfo2Bean.Data data) {
        if (data == null || data.gid == null) {
            return;
        }
        // Starting from the stored row keeps local fields such as unreadCount, top and
        // lastMsgContent. Only the fields copied below are overwritten.
        ChatGroupPo po = queryForId(data.gid);
        if (po == null) {
            po = new ChatGroupPo();
            po.groupId = data.gid;
            // A new conversation gets the current time as updateStamp, so ordered() places it
            // among the newest.
            po.updateStamp = System.currentTimeMillis();
        }
        po.name = data.name;
        po.gpic = data.gpic;
        po.type = data.type;
        po.bizType = data.bizType;
        po.bizId = data.bizId;
        po.introduce = data.introduce;
        po.userCount = data.userCount;
        po.status = data.status;
        // With no users in the reply, the stored member JSON is left as it was.
        if (data.users != null) {
            po.groupUsers = JSON.toJSONString(data.users);
        }
        saveGroup(po);
    }

    public void deleteById(String groupId) {
        try {
            mDao.deleteById(groupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setUnreadZero(String groupId) {
        // Like the other single-column setters, this changes nothing when no row has this groupId.
        update(groupId, "unreadCount", 0);
    }

    public void setTopFlag(String groupId, int top) {
        update(groupId, "top", top);
    }

    public void changeContent(String groupId, String content) {
        update(groupId, "lastMsgContent", content);
    }

    /**
     * column must be the ORMLite column name, which by default is the field name, as in
     * "unreadCount".
     */
    private void update(String groupId, String column, Object value) {
        try {
            UpdateBuilder<ChatGroupPo, String> builder = mDao.updateBuilder();
            builder.updateColumnValue(column, value).where().eq("groupId", groupId);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ChatGroupPo> queryAll() {
        return queryInBizTypeExcept(null, null);
    }

    /** Conversations whose bizType is one of bizTypes. */
    public List<ChatGroupPo> queryInBizType(String[] bizTypes) {
        try {
            QueryBuilder<ChatGroupPo, String> builder = ordered();
            // A null bizTypes skips the where clause and returns every conversation in order.
            if (bizTypes != null) {
                // The cast hands the array over as the list of IN values.
                builder.where().in("bizType", (Object[]) bizTypes);
            }
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Conversations whose bizType is one of bizTypes (all when null) and none of except. */
    public List<ChatGroupPo> queryInBizTypeExcept(String[] bizTypes, String[] except) {
        List<ChatGroupPo> out = new ArrayList<>();
        List<String> in = bizTypes == null ? null : Arrays.asList(bizTypes);
        // except is applied first, then bizTypes. For example, bizTypes {"a"} with except {"a"}
        // returns nothing, and a conversation with a null bizType passes only when bizTypes is
        // null.
        for (ChatGroupPo po : queryInType(except, null)) {
            if (in == null || in.contains(po.bizType)) out.add(po);
        }
        return out;
    }

    /** Conversations of the given group types (all when null), leaving out the bizTypes of except. */
    public List<ChatGroupPo> queryInType(String[] except, Integer[] types) {
        try {
            List<ChatGroupPo> list = ordered().query();
            List<ChatGroupPo> out = new ArrayList<>();
            // A null except becomes an empty list, so no conversation is excluded.
            List<String> ex = except == null ? new ArrayList<>() : Arrays.asList(except);
            List<Integer> in = types == null ? null : Arrays.asList(types);
            for (ChatGroupPo po : list) {
                // Conversations without a bizType are never excluded.
                if (po.bizType != null && ex.contains(po.bizType)) continue;
                // po.type is boxed, and the list compares it with equals, so type 2 matches an
                // Integer 2 in types.
                if (in != null && !in.contains(po.type)) continue;
                out.add(po);
            }
            return out;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Unread messages of the conversations whose reminder is on (status digit 0 is 1) and whose bizType
     * is none of types, bizSubType none of subTypes and id none of targetIds.
     */
    public int unreadCountExceptOr(String[] types, String[] subTypes, String[] targetIds) {
        int count = 0;
        List<String> t = types == null ? new ArrayList<>() : Arrays.asList(types);
        List<String> s = subTypes == null ? new ArrayList<>() : Arrays.asList(subTypes);
        List<String> g = targetIds == null ? new ArrayList<>() : Arrays.asList(targetIds);
        // Loads and scans the whole table on every call.
        for (ChatGroupPo po : queryAll()) {
            if (t.contains(po.bizType) || s.contains(po.bizSubType) || g.contains(po.groupId)) continue;
            // Reminder flag check: status 110 has digit 0 at position 0 and is skipped, while
            // status 101 has digit 1 and its unreadCount is added.
            if (ChatGroupPo.getStateOnPos(po.status, 0) == 0) continue;
            count += po.unreadCount;
        }
        return count;
    }

    private QueryBuilder<ChatGroupPo, String> ordered() {
        // false means descending, so top 1 comes before top 0, and within each group the largest
        // updateStamp comes first.
        return mDao.queryBuilder().orderBy("top", false).orderBy("updateStamp", false);
    }
}
