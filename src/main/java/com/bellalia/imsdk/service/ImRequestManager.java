package com.bellalia.imsdk.service;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListener;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.net.ImHttp;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.net.PollingURLs;

import java.util.HashMap;
import java.util.Map;

/** Short forms of the IM requests: send text/image, forward, and the conversation settings. */
public class ImRequestManager {

    public static void sendText(String content, String groupId, MessageSenderV2.MessageSendCallbackV2 callback) {
        ChatMessagePo po = new ChatMessagePo();
        po.type = 1;
        po.groupId = groupId;
        po.content = content;
        MessageSenderV2.getInstance(ImSdk.getInstance().context).sendMessage(po, null, callback);
    }

    /** An image already uploaded to url; atUserIds "id1|id2|" of those it mentions, or empty. */
    public static void sendImage(String url, String name, long size, int width, int height, String groupId,
                                 MessageSenderV2.MessageSendCallbackV2 callback, String atUserIds) {
        ChatMessageV2.ImageMsgParam param = new ChatMessageV2.ImageMsgParam();
        param.uri = url;
        param.name = name;
        param.size = String.valueOf(size);
        param.width = width;
        param.height = height;
        ChatMessagePo po = new ChatMessagePo();
        po.type = 2;
        po.groupId = groupId;
        po.content = "[图片]";
        po.param = JSON.toJSONString(param);
        MessageSenderV2.getInstance(ImSdk.getInstance().context).sendMessage(po, android.text.TextUtils.isEmpty(atUserIds) ? null : atUserIds, callback);
    }

    /** Forwards a card (meeting, article...) or a message into a group. */
    public static void forwardMsg(ForwardMsgInfo info, String groupId, int type, final SimpleResultListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("type", type);
        body.put("msg", info);
        ImHttp.post(PollingURLs.forwardMsg(), body, v2(listener));
    }

    private static SimpleResultListenerV2 v2(final SimpleResultListener listener) {
        return new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onError(String msg) {
                if (listener != null) listener.onError(msg);
            }
        };
    }

    private static Map<String, Object> group(String groupId) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        return body;
    }

    /** Removes the conversation from the list (here and on the server). */
    public static void removeGroup(String groupId) {
        new ChatGroupDao().deleteById(groupId);
        ImHttp.post(PollingURLs.removeGroup(), group(groupId), null);
    }

    /** act 1 puts the conversation on top, 0 takes it off. */
    public static void topChatGroup(String groupId, int act, SimpleResultListenerV2 listener) {
        Map<String, Object> body = group(groupId);
        body.put("act", act);
        ImHttp.post(PollingURLs.topGroup(), body, listener);
    }

    public static void clearGroupMsg(final String groupId, final SimpleResultListener listener) {
        ImHttp.post(PollingURLs.clearGroupMsg(), group(groupId), v2(listener));
    }

    public static void exitGroup(String groupId, boolean org, SimpleResultListenerV2 listener) {
        Map<String, Object> body = group(groupId);
        body.put("org", org);
        ImHttp.post(PollingURLs.exitGroup(), body, listener);
    }
}
