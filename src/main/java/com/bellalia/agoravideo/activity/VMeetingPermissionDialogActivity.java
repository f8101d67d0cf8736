/*
 * Requests camera and microphone permission as soon as it is created, showing no layout of its
 * own. If both are granted it enters the meeting from the "classId" extra. Otherwise it opens
 * VMeetingPermissionTipActivity with the same meeting info. Either way it finishes itself.
 * onRequestPermissionsResult applies the same decision to the raw system result.
 */
package com.bellalia.agoravideo.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingPermissionDialogActivity extends ImBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private VMeetingInfoVO meetingInfoVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingInfoVO = (VMeetingInfoVO) getIntent().getSerializableExtra("classId");
        // The callback also reports camera and microphone separately, but only allGranted decides
        // the path.
        RequesPermission.requsetCameraAndMic(this, (allGranted, cameraGranted, micGranted) -> {
            if (allGranted) {
                VMeetingUtils.realGoMeeting(mThis, meetingInfoVO);
                finish();
            } else {
                startActivity(new Intent(mThis, VMeetingPermissionTipActivity.class).putExtra("classId", meetingInfoVO));
                finish();
            }
        });
    }

    /**
     * Back presses are ignored so the activity stays until a permission result arrives.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Mirrors the callback above. An empty grantResults array counts as not granted.
        boolean allGranted = grantResults.length > 0;
        // Example: results [GRANTED, DENIED] set allGranted to false and lead to the tip screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            VMeetingUtils.realGoMeeting(mThis, meetingInfoVO);
            finish();
        } else {
            startActivity(new Intent(mThis, VMeetingPermissionTipActivity.class).putExtra("classId", meetingInfoVO));
            finish();
        }
    }
}
