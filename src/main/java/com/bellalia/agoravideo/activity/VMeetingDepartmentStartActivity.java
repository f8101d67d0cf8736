/*
 * Shows only a confirm dialog, since no content view is set. Confirming joins the room whose
 * number is in the qrResult extra. Confirm, cancel and backing out of the dialog all finish the
 * screen.
 */
package com.bellalia.agoravideo.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.DepartmentMeetingQrResult;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.imsdk.activities.ImBaseActivity;

/**
 * A department's meeting QR code scanned by a member allowed to start it (extra qrResult): joins
 * the department's meeting room by its number.
 */
public class VMeetingDepartmentStartActivity extends ImBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DepartmentMeetingQrResult qr = (DepartmentMeetingQrResult) getIntent().getSerializableExtra("qrResult");
        new AlertDialog.Builder(this)
                .setMessage(R.string.vmeeting_department_start_tip)
                .setPositiveButton(R.string.vmeeting_department_start, (d, w) -> {
                    // A missing extra or number skips the join, but the screen still closes.
                    if (qr != null && qr.meetingNumber != null) {
                        VMeetingUtils.joinRoomNumber(qr.meetingNumber, mThis);
                    }
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
