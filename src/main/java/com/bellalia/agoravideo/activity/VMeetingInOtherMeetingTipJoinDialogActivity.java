/*
 * Hosts a non-cancelable dialog that tells the user about another meeting and offers to join it.
 * openUi packs the meeting id, the meeting name, the IM group id and the user's name in the group
 * into the intent. onCreate reads them back, shows the dialog and fills its title with the meeting
 * name. Confirm passes the id, the group id and the name to VMeetingUtils.joinRoomV3ForIm, and the
 * activity finishes once the dialog is dismissed.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingInOtherMeetingTipJoinDialogActivity extends ImBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private String meetingName;
    private String meetingId;
    private String imGroupId;
    private String userNameInGroup;
    private Dialog mJoinDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, lets the window lay out beyond the screen limits.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        meetingName = getIntent().getStringExtra("meetingName");
        meetingId = getIntent().getStringExtra("meetingId");
        imGroupId = getIntent().getStringExtra("imGroupId");
        userNameInGroup = getIntent().getStringExtra("userNameInGroup");
        Dialog dialog = new Dialog(mThis, R.style.DimDialog);
        dialog.setContentView(R.layout.dialog_vmeeting_in_other_meeting_join_tip);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            //加入会议
            VMeetingUtils.joinRoomV3ForIm(meetingId, mThis, new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String s) {
                    dialog.dismiss();
                }

                @Override
                public void onError(String s) {
                    // On failure only a toast shows. The dialog stays open, so the user can
                    // confirm again or cancel.
                    ToastUtil.showToast(mThis, s);
                }
            }, imGroupId, userNameInGroup);
        });
        // Any dismissal finishes the host activity as well. Because the dialog is not cancelable,
        // only the cancel button or a successful join dismisses it.
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mJoinDialog = dialog;
        ((TextView) mJoinDialog.findViewById(R.id.tv_title)).setText(getString(R.string.vmeeting_join_tip_other_meeting_desc, meetingName));
    }

    public static void openUi(Context context, String meetingId, String meetingName, String imGroupId, String userNameInGroup) {
        Intent intent = new Intent(context, VMeetingInOtherMeetingTipJoinDialogActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingName", meetingName);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("userNameInGroup", userNameInGroup);
        context.startActivity(intent);
    }
}
