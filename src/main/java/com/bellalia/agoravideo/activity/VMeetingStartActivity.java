/*
 * Starts an instant meeting or renames an existing one, depending on the extras. In start mode,
 * submit posts a create request; the shared Listener passes the new meeting's id to begin, which
 * sends a GET to begin it and, once that succeeds, joins the room and closes. In edit mode, submit
 * posts the edited meeting, and the Listener stores the reply in AgoraVChatManager when the ids
 * match, then closes. The progress dialog opens before the first request and closes in the
 * Listener's onDone.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.videolink.constants.VideoLinkUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a meeting at once (create "now", begin, join), or, with extras "meetingInfo" and
 * "toEdit", renames the given meeting (the copy the meeting screen holds follows).
 */
public class VMeetingStartActivity extends ImBaseActivity {
    /**
     * Holds either the meeting passed in or a new one that has only the default name; submit fills
     * in the other fields before sending.
     */
    private VMeetingInfoVO meeting;
    private boolean toEdit;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_start);
        meeting = (VMeetingInfoVO) getIntent().getSerializableExtra("meetingInfo");
        // Edit mode needs a meeting to edit, so toEdit without meetingInfo falls back to starting
        // a new meeting.
        toEdit = getIntent().getBooleanExtra("toEdit", false) && meeting != null;
        if (meeting == null) {
            meeting = new VMeetingInfoVO();
            // The default name is built from a format string with the current user's name.
            meeting.name = getString(R.string.vmeeting_start_default_name, ImSdk.getInstance().userName);
        }
        etName = findViewById(R.id.et_meeting_name);
        etName.setText(meeting.name);
        TextView btn = findViewById(R.id.btn_start_meeting);
        btn.setText(toEdit ? R.string.vmeeting_start_save : R.string.vmeeting_start_now);
        btn.setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        // The name is trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mThis, R.string.vmeeting_start_no_name);
            return;
        }
        meeting.name = name;
        // createFrom is set in both modes, before the branch.
        meeting.createFrom = AgoraVideoSdk.getInstance().agoraVideoSdkListener.appCode();
        DCommonRequestV2 request;
        if (toEdit) {
            // An edit posts to the edit URL with the meeting id appended; the body wraps the
            // meeting under the key updateMeeting.
            request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV3Edit() + meeting.id, new Listener());
            Map<String, Object> params = new HashMap<>();
            params.put("updateMeeting", meeting);
            request.setJsonObject(params);
        } else {
            meeting.meetingType = "now";
            meeting.creator = AgoraVideoSdk.getInstance().agoraVideoSdkListener.makeMyUserParam();
            request = new DCommonRequestV2(Request.Method.POST, VideoLinkUrls.meetingCreate(), new Listener());
            // Serializing and then parsing turns the meeting into a JSON object, so the body
            // carries all its fields, including the meetingType and creator set just above.
            request.setJsonObject(JSON.parseObject(JSON.toJSONString(meeting)));
        }
        // The dialog is shown before the request is queued; the Listener's onDone dismisses it
        // after success or error.
        showDilog();
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private class Listener extends SimpleResultListenerV2 {
        @Override
        public void onSuccess(String result) {
            VMeetingInfoVO info = JSON.parseObject(result, VMeetingInfoVO.class);
            if (toEdit) {
                AgoraVChatManager manager = AgoraVChatManager.getInstance();
                // The manager's copy is replaced only when the edited meeting is the one it
                // currently holds.
                if (info != null && TextUtils.equals(manager.meetingInfo.id, info.id)) {
                    manager.meetingInfo = info;
                }
                finish();
            } else if (info != null) {
                begin(info.id);
            }
        }

        @Override
        public void onError(String error) {
            ToastUtil.showToast(mThis, error);
        }

        @Override
        public void onDone() {
            dismissDialog();
        }
    }

    /**
     * This is the second step of starting: the created meeting is begun by id, and the room is
     * joined only after that succeeds. On failure a toast shows and this screen stays open.
     */
    private void begin(String meetingId) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                VMeetingUtils.joinRoomV3(meetingId, mThis);
                finish();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }
        };
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Begin() + meetingId, listener));
    }
}
