/*
 * Shows a dialog with a meeting's subject, begin and end times and meeting number, and joins that
 * meeting when the user confirms. openUi passes the VMeetingInfoVO under "classId". If that extra
 * is missing, onCreate returns before it wires the confirm and cancel buttons or sets any text. On
 * confirm, a local check can block the join. Otherwise joinMeeting shows the progress dialog and
 * calls VMeetingUtils.checkInOtherMeeting, then finishes on success or shows the error as a toast.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

/**
 * 根据剪贴板中的会议信息提示加入会议
 */
public class DialogClipboardJoinActivity extends BaseActivity {

    private VMeetingInfoVO mInfo;

    public static void openUi(Context ctx, VMeetingInfoVO info){
        Intent i = new Intent(ctx, DialogClipboardJoinActivity.class);
        i.putExtra("classId", info);
        if (!(ctx instanceof Activity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so that the base class already sees false when it
        // runs.
        isPortrait = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_clipboard_join);
        mInfo = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        if (mInfo == null ){ return;}

        ViewUtils.throttleFirst(findViewById(R.id.tv_confirm), v -> {
            // When localBlockJoin returns true, the join stops here and the dialog stays open.
            if (!VideoLinkUtils.localBlockJoin(mThis, mInfo)) {
                joinMeeting(mInfo.id);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            finish();
        });
        StringBuilder sb = new StringBuilder();
        sb.append("主题：").append(mInfo.name).append("\n")
                .append("时间：").append(TimeUtils.a_long_3_str(mInfo.beginTime)).append("    ").append(TimeUtils.a_long_3_str(mInfo.endTime)).append("\n")
                .append("会议号：").append(mInfo.meetingNumber);
        mHolder.setText(R.id.tv_msg, sb);

    }

    /**
     * The caller passes the meeting id here, not clipboard text.
     */
    private void joinMeeting(String clipboardText) {
        // Does nothing if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        mDialog.show();

        AgoraVideoSpUtils.saveRecordJoinPath(1);
        SimpleResultListenerV2 joinCallback = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // A success that arrives while the activity is finishing is ignored.
                if(isFinishing()){return;}
                mDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
                mDialog.dismiss();
            }
        };

        String userName = ImSdk.getInstance().userName;
        VMeetingUtils.checkInOtherMeeting(clipboardText, mThis, joinCallback, null, userName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
