/*
 * Shows a dialog offering to return to the meeting whose id arrives in the classId extra.
 * Confirming joins it through joinRoomV3. Each way out (join, the cancel button, or cancelling the
 * dialog) finishes this activity, so no blank screen is left behind.
 */
package com.bellalia.agoravideo.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.imsdk.activities.ImBaseActivity;

/** Offers to go back into the meeting (extra classId) the app left without hanging up. */
public class VMeetingResumeDialogActivity extends ImBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String meetingId = getIntent().getStringExtra("classId");
        new AlertDialog.Builder(this)
                .setMessage(R.string.vmeeting_resume_tip)
                .setPositiveButton(R.string.vmeeting_resume_join, (d, w) -> {
                    VMeetingUtils.joinRoomV3(meetingId, mThis);
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
