/*
 * Stores messages in the user's ImDbHelper database, using clientMsgId as the key for duplicates.
 * save looks up a row with the same clientMsgId and reuses its generated id, so createOrUpdate
 * updates that row instead of inserting a second one. queryInGroup pages backwards through a
 * conversation by sendTime. On SQL errors the stack trace is printed and the caller gets null, an
 * empty list or no change.
 */
package com.bellalia.imsdk.db.dao;

import android.content.Context;

import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The messages of one user (ORMLite table chat_message), oldest first in a conversation. */
public class ChatMessageDao {
    private Dao<ChatMessagePo, Long> mDao;

    public ChatMessageDao() {
        this(ImSdk.getInstance().context, ImSdk.getInstance().userId);
    }

    public ChatMessageDao(Context context, String userId) {
        try {
            mDao = ImDbHelper.getInstance(context, userId).getDao(ChatMessagePo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores a message; one already kept under the same client id is replaced. */
    public void save(ChatMessagePo po) {
        try {
            // A null clientMsgId finds nothing, so the message is inserted as a new row.
            ChatMessagePo old = queryByClientId(po.clientMsgId);
            // Copying the old id matters: with its default id of 0, po would be inserted, and the
            // unique clientMsgId column would reject the insert.
            if (old != null) {
                po.id = old.id;
            }
            mDao.createOrUpdate(po);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** save under the name the business chats use. */
    public void saveClientMessage(ChatMessagePo po) {
        save(po);
    }

    public ChatMessagePo queryByClientId(String clientMsgId) {
        try {
            return clientMsgId == null ? null : mDao.queryBuilder().where().eq("clientMsgId", clientMsgId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The last count messages of a group before ts (all when ts <= 0), oldest first. */
    public List<ChatMessagePo> queryInGroup(String groupId, long ts, int count) {
        try {
            // Sorting newest first with a limit selects the latest count rows. For example, count
            // 20 with ts T gives the 20 newest messages sent before T.
            com.j256.ormlite.stmt.Where<ChatMessagePo, Long> where = mDao.queryBuilder().orderBy("sendTime", false).limit((long) count).where().eq("groupId", groupId);
            // A ts of 0 or less adds no upper bound, which gives the first, newest page.
            if (ts > 0) where.and().lt("sendTime", ts);
            List<ChatMessagePo> list = where.query();
            // Reversed in place so the page reads oldest first, as the chat shows it.
            Collections.reverse(list);
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void clearMsgInGroup(String groupId) {
        try {
            DeleteBuilder<ChatMessagePo, Long> builder = mDao.deleteBuilder();
            // Deletes only this conversation's messages; its chat_group row is left in place.
            builder.where().eq("groupId", groupId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
