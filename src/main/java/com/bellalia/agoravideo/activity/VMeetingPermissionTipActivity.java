/*
 * Explains that camera or microphone permission is missing. It offers to open the app's permission
 * settings, or to continue without them. Whenever the activity resumes, it checks both permissions
 * again and enters the meeting once both are granted. For currentUserRole 1 or 2 the second button
 * reads cancel and leaves the meeting. For any other role it enters the meeting without the
 * permissions.
 */
package com.bellalia.agoravideo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingPermissionTipActivity extends ImBaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private VMeetingInfoVO meetingInfoVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_permission_tip);
        meetingInfoVO = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        findViewById(R.id.btn_go_open).setOnClickListener(this);
        findViewById(R.id.btn_no_need).setOnClickListener(this);
        // Roles 1 and 2 get the cancel label here and the leave path in onClick.
        if (meetingInfoVO.currentUserRole == 1 || meetingInfoVO.currentUserRole == 2) {
            ((TextView) findViewById(R.id.btn_no_need)).setText(R.string.cancel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the settings page, so granting both CAMERA and RECORD_AUDIO
        // there proceeds without another tap.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            VMeetingUtils.realGoMeeting(mThis, meetingInfoVO);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_open) {
            // The outcome is picked up by the permission check in onResume.
            RequesPermission.jumpPermissionPage(mThis, getPackageName());
        } else if (id == R.id.btn_no_need) {
            if (meetingInfoVO.currentUserRole == 1 || meetingInfoVO.currentUserRole == 2) {
                // Leaves the meeting through VMeetingUtils first, then leaves the channel through
                // the chat manager.
                VMeetingUtils.leaveMeeting(meetingInfoVO);
                AgoraVChatManager.getInstance().doLeaveChannel();
            } else {
                // Other roles enter the meeting even without camera and microphone.
                VMeetingUtils.realGoMeeting(mThis, meetingInfoVO);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts as true, so an empty grantResults counts as granted here, unlike in
        // VMeetingPermissionDialogActivity.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // When any result is denied, nothing happens and the tip screen stays open.
        if (allGranted) {
            VMeetingUtils.realGoMeeting(mThis, meetingInfoVO);
            finish();
        }
    }
}
