package com.bellalia.imsdk.out;

import android.app.Activity;
import android.content.Context;

import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.ForwardMsgInfo;

import java.util.List;
import java.util.Map;

/**
 * What the host app hands the IM SDK (ImSdk.setImSdkListener): where to go for a group or a
 * message, the click handler of chat messages, the forward targets, and the callbacks of polling
 * (groups updated, control events, websocket notifies).
 */
public abstract class OnImSdkListener {

    public void goTargetGroup(Context context, String groupId) {
    }

    public void goTargetMsg(Context context, ChatMessagePo msgPo) {
    }

    public ImMsgHandler makeMsgHandler(Activity activity, MsgUiModel uiModel) {
        return new ImMsgHandler(activity, uiModel);
    }

    /** Conversations a message may be forwarded to; by default all of them. */
    public List<ChatGroupPo> makeForwardGroupList(ChatGroupDao dao) {
        return dao.queryInBizTypeExcept(null, null);
    }

    /** True when the host forwards the message itself; false opens the built-in chat picker. */
    public boolean onForwardMessage(Activity activity, ForwardMsgInfo forwardMsgInfo) {
        return false;
    }

    public void onSocketNotify(Map<String, Object> msg) {
    }

    /** Groups that changed in one poll (already stored). */
    public void onGroupList(List<ChatGroupPo> list) {
    }

    /** A control event (friend requests, calls, deleted conversations...). */
    public void onEvent(EventPL event) {
    }

    public void onQrResult(String qrResult) {
    }
}
