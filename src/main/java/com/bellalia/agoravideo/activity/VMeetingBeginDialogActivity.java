/*
 * Shows a dialog-style prompt and, on confirm, asks the server to begin the meeting whose id comes
 * in the classId extra. A progress dialog covers the request. Success joins through joinRoomV3 and
 * closes the screen. An error shows its message and leaves the prompt open for another try.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;

/**
 * Offers the creator of a meeting that has not begun (extra "classId" = meeting id) to begin it
 * now: begin, then join.
 */
public class VMeetingBeginDialogActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isPortrait = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_tip);
        String meetingId = getIntent().getStringExtra("classId");
        ((android.widget.TextView) findViewById(R.id.tv_msg)).setText(R.string.vmeeting_begin_now_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> begin(meetingId));
    }

    private void begin(String meetingId) {
        // The listener's onDone dismisses this dialog.
        showDilog();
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

            @Override
            public void onDone() {
                dismissDialog();
            }
        };
        // The id is appended straight to the begin path, so id 42 gives meetingV2Begin() + "42". A
        // null id becomes the text "null".
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Begin() + meetingId, listener));
    }
}
