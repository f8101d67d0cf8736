package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.imsdk.entity.VChatInviteParam;

/**
 * An incoming call: an IM invitation (INTENT_PARAM) or a meeting call push (meeting id, call id,
 * caller). Accept joins the meeting, refuse tells the caller.
 */
public class VChatInvitedActivity extends ImBaseActivity {
    public static final String INTENT_PARAM = "vchat_invite_param";
    public static final String INTENT_MEETING_ID = "meetingId";
    public static final String INTENT_CALL_ID = "callId";
    public static final String INTENT_CALLER = "caller";
    /** IM event type of an invitation to a call (param "invite": VChatInviteParam). */
    public static final int EVENT_INVITE = 30;
    /** IM event type of a refused invitation. */
    public static final int EVENT_REJECT = 32;
    /** The answers of a meeting call, as the caller's calling screen reads them (VMeetingCallUserActivity's callType). */
    private static final String CALL_ACCEPTED = "21", CALL_BUSY = "24";

    private VChatInviteParam inviteParam;
    private String meetingId;
    private String callId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_invited_activity);
        inviteParam = (VChatInviteParam) getIntent().getSerializableExtra(INTENT_PARAM);
        meetingId = getIntent().getStringExtra(INTENT_MEETING_ID);
        callId = getIntent().getStringExtra(INTENT_CALL_ID);
        VMeetingUser caller = (VMeetingUser) getIntent().getSerializableExtra(INTENT_CALLER);
        TextView title = findViewById(R.id.tv_invite_title);
        title.setText(getString(R.string.vchat_invited_title, caller != null && caller.userName != null ? caller.userName : ""));
        findViewById(R.id.btn_invite_accept).setOnClickListener(v -> {
            if (meetingId != null) {
                VMeetingUtils.callBack(meetingId, callId, CALL_ACCEPTED);
                VMeetingUtils.joinRoomV3(meetingId, mThis);
            } else if (inviteParam != null) {
                VMeetingUtils.joinRoom(inviteParam.roomId, mThis);
            }
            finish();
        });
        findViewById(R.id.btn_invite_refuse).setOnClickListener(v -> {
            if (meetingId != null) {
                VMeetingUtils.callBack(meetingId, callId, CALL_BUSY);
            } else if (inviteParam != null) {
                AgoraVChatManager.sendRejectEvent(inviteParam, EVENT_REJECT, 0);
            }
            finish();
        });
    }
}
