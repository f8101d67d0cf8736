package com.bellalia.imsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.UUID;

/**
 * Sends chat messages over HTTP (PollingURLs.sendMsg). The message is stored at once as being
 * sent; the server's reply ({msgId, ts}) marks it sent (requestState 1) and moves its group to the
 * top of the list, a failure marks it failed (2). The outcome goes to the callback of the call,
 * else to the listener set on the sender.
 */
public class MessageSenderV2 {
    private static MessageSenderV2 instance;
    private MessageSendCallbackV2 listener;

    public interface MessageSendCallbackV2 {
        void sendSuccessed(ChatMessagePo po, String oldMessageId, String newMessageId, long timeDelta);

        void sendFailed(ChatMessagePo po, int rspCode, String rspMsg);
    }

    public static synchronized MessageSenderV2 getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSenderV2();
        }
        return instance;
    }

    public void setMessageSendCallbackListener(MessageSendCallbackV2 listener) {
        this.listener = listener;
    }

    public void sendMessage(ChatMessagePo po) {
        sendMessage(po, null);
    }

    /** atUserIds: "id1|id2|" of the users the message mentions, or null. */
    public void sendMessage(ChatMessagePo po, String atUserIds) {
        sendMessage(po, atUserIds, null);
    }

    public void sendMessage(final ChatMessagePo po, String atUserIds, final MessageSendCallbackV2 callback) {
        if (TextUtils.isEmpty(po.clientMsgId)) {
            po.clientMsgId = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(po.fromUserId)) {
            po.fromUserId = ImSdk.getInstance().userId;
        }
        if (TextUtils.isEmpty(po.userName)) {
            po.userName = ImSdk.getInstance().userName;
            po.userPic = ImSdk.getInstance().userAvatar;
        }
        if (atUserIds != null) {
            po.atUserIds = atUserIds;
        }
        if (po.sendTime == 0) {
            po.sendTime = System.currentTimeMillis();
        }
        po.requestState = 0;
        final ChatMessageDao dao = new ChatMessageDao();
        dao.save(po);
        final long sentAt = System.currentTimeMillis();
        ImHttp.post(PollingURLs.sendMsg(), po, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                JSONObject json = TextUtils.isEmpty(data) ? new JSONObject() : JSON.parseObject(data);
                String oldId = po.clientMsgId;
                po.msgId = json.getString("msgId");
                long ts = json.getLongValue("ts");
                if (ts > 0) po.sendTime = ts;
                po.requestState = 1;
                dao.save(po);
                ChatGroupDao groupDao = new ChatGroupDao();
                ChatGroupPo group = groupDao.queryForId(po.groupId);
                if (group != null) {
                    group.lastMsgContent = po.content;
                    group.updateStamp = po.sendTime;
                    groupDao.saveGroup(group);
                }
                MessageSendCallbackV2 cb = callback != null ? callback : listener;
                if (cb != null) cb.sendSuccessed(po, oldId, po.msgId, po.sendTime - sentAt);
            }

            @Override
            public void onError(String msg, int code) {
                po.requestState = 2;
                dao.save(po);
                MessageSendCallbackV2 cb = callback != null ? callback : listener;
                if (cb != null) cb.sendFailed(po, code, msg);
            }
        });
    }
}
