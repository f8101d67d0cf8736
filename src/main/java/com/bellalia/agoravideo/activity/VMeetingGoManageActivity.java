/*
 * Makes the user host of a meeting found by its number. queryMeeting checks both inputs, looks the
 * number up and takes the first meeting returned. manage then posts the meeting id, host key and
 * user id, and on success joins the meeting and closes. One progress dialog spans both requests:
 * queryMeeting shows it, and each lookup failure or manage's onDone dismisses it.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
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

import java.util.HashMap;

/**
 * Takes over a meeting as its host: the meeting number and the host key are checked by the manage
 * call, then the meeting is joined.
 */
public class VMeetingGoManageActivity extends ImBaseActivity {
    private EditText etNumber;
    private EditText etKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_go_manage);
        etNumber = findViewById(R.id.et_manage_meeting_number);
        etKey = findViewById(R.id.et_manage_key);
        findViewById(R.id.btn_go_manage).setOnClickListener(v -> queryMeeting());
    }

    private void queryMeeting() {
        String number = etNumber.getText().toString().trim();
        String key = etKey.getText().toString().trim();
        // Both fields are required after trimming; a blank shows a tip and sends nothing.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(key)) {
            ToastUtil.showToast(mThis, R.string.vmeeting_manage_input_tip);
            return;
        }
        // Lookup success does not dismiss this dialog; manage's listener does.
        showDilog();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // the number's meetings, as VMeetingUtils.joinRoomNumber reads them
                java.util.List<VMeetingInfoVO> meetings = JSON.parseArray(result, VMeetingInfoVO.class);
                // Only the first meeting for the number is used; a null or empty list counts as no
                // such meeting.
                VMeetingInfoVO meeting = meetings == null || meetings.isEmpty() ? null : meetings.get(0);
                // A meeting without an id is treated as absent too.
                if (meeting == null || TextUtils.isEmpty(meeting.id)) {
                    dismissDialog();
                    ToastUtil.showToast(mThis, R.string.vmeeting_join_err_no_exist);
                    return;
                }
                // The key is not checked here; the manage call accepts or rejects it.
                manage(meeting.id, key);
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtil.showToast(mThis, error);
            }
        };
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2QueryRoomNumber() + number, listener));
    }

    private void manage(String meetingId, String key) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // Success means the server accepted the key; the meeting is joined and the screen
                // closes.
                VMeetingUtils.joinRoom(meetingId, mThis);
                finish();
            }

            @Override
            public void onError(String error) {
                // A rejected key keeps the screen open with both inputs as typed.
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                dismissDialog();
            }
        };
        // Meeting id, host key and user id go as the JSON body of this POST.
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2Manage(), listener);
        HashMap<String, Object> param = new HashMap<>();
        param.put("manageKey", key);
        param.put("meetingId", meetingId);
        param.put("userId", ImSdk.getInstance().userId);
        request.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }
}
