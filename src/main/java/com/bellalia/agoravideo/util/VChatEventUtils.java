package com.bellalia.agoravideo.util;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.VChatCallerCancelParam;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.entity.VChatRejectParam;

/**
 * Video-call events that arrive as IM events (types 30-39, param "invite" as JSON): an invitation
 * (30) rings when I am in no call, the caller ended (33) or left (35) the room I am in, or an
 * invitee refused (other types of the range).
 */
public class VChatEventUtils {

    /** True when the event was a video-call event (handled here). */
    public static boolean handleEvent(EventPL event) {
        int type;
        try {
            type = Integer.parseInt(event.eventType);
        } catch (Exception e) {
            return false;
        }
        if (type < 30 || type > 39) {
            return false;
        }
        String invite = event.param == null ? null : event.param.get("invite");
        if (TextUtils.isEmpty(invite)) {
            return true;
        }
        AgoraVChatManager manager = AgoraVChatManager.getInstance();
        if (type == VChatInvitedActivity.EVENT_INVITE) {
            VChatInviteParam p = JSON.parseObject(invite, VChatInviteParam.class);
            if (!manager.isInChat && p != null) {
                Intent intent = new Intent(ImSdk.getInstance().context, VChatInvitedActivity.class);
                intent.putExtra(VChatInvitedActivity.INTENT_PARAM, p);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ImSdk.getInstance().context.startActivity(intent);
            }
        } else if (type == 33 || type == 35) {
            VChatCallerCancelParam p = JSON.parseObject(invite, VChatCallerCancelParam.class);
            if (manager.isInChat && p != null && p.roomId == manager.getIntRoomId()) {
                manager.removeUser(p.fromUSerId);
            }
        } else {
            VChatRejectParam p = JSON.parseObject(invite, VChatRejectParam.class);
            if (manager.isInChat && p != null && p.rejectId != null) {
                manager.removeInvite(p.rejectId);
            }
        }
        return true;
    }
}
