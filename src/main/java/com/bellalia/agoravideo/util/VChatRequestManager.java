package com.bellalia.agoravideo.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;

/** Meeting requests made outside a meeting screen: end or leave a room, answer a call push. */
public class VChatRequestManager {

    private static void send(int method, String url) {
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(new DCommonRequestV2(method, url, null));
    }

    /** The last one left: the room's meeting ends. */
    public static void end(String roomId) {
        send(Request.Method.POST, VChatUrls.meetingV2End() + roomId);
    }

    /** I leave the room's meeting, which goes on. */
    public static void exit(String roomId) {
        send(Request.Method.GET, VChatUrls.meetingV2Leave() + roomId + "/" + ImUtils.getLoginUserId());
    }

    /** A call push: looks the meeting up, then shows the incoming-call screen. */
    public static void findInviteMeeting(final Context context, final String meetingId, final VMeetingUser caller, final String callId) {
        VMeetingUtils.queryMeeting(meetingId, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent(context, VChatInvitedActivity.class);
                intent.putExtra(VChatInvitedActivity.INTENT_MEETING_ID, meetingId);
                intent.putExtra(VChatInvitedActivity.INTENT_CALL_ID, callId);
                intent.putExtra(VChatInvitedActivity.INTENT_CALLER, caller);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
