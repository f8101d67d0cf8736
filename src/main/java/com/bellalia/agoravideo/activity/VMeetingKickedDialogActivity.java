/*
 * Shows a one-button notice, started from outside any activity through open. The notice says
 * either that the host ended the meeting or that the user was removed, chosen by a boolean extra.
 * Clicking the button or dismissing the dialog finishes the activity. A configuration change
 * rebuilds the dialog, and back presses are ignored.
 */
package com.bellalia.agoravideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.bellalia.agoravideo.R;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.activities.ImBaseActivity;

public class VMeetingKickedDialogActivity extends ImBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String INTENT_MEETING_END = "meetingEnd";

    /**
     * Holds the current notice so onConfigurationChanged can close it before showing a new one.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDialog();
    }

    private void showDialog() {
        CustomDialog.CustomClickEvent event = new CustomDialog.CustomClickEvent() {

            @Override
            public void onDismiss(CustomDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                finish();
            }
        };

        // A missing extra defaults to false, which selects the removed-by-host text.
        boolean meetingEnd = getIntent().getBooleanExtra(INTENT_MEETING_END, false);
        String message = getString(meetingEnd ? R.string.vmeeting_act_host_ended_meeting : R.string.vmeeting_act_kicked_by_host);

        mDialog = new CustomDialog.Builder(mThis, event)
                .setMessage(message)
                .setPositive(getString(R.string.vmeeting_act_i_know))
                .create();
        // Together with the empty onBackPressed, this leaves the button as the only way to close
        // the notice.
        mDialog.setCancelable(false);

        mDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No new dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // The old dialog is closed before showDialog creates a replacement, so only one is shown.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        showDialog();
    }

    public static void open(Context content, boolean isMeetingEnd) {
        // Uses the application context, so NEW_TASK is needed to start an activity from outside an
        // activity context.
        Context context = content.getApplicationContext();
        context.startActivity(new Intent(context, VMeetingKickedDialogActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(INTENT_MEETING_END, isMeetingEnd));
    }

    /**
     * Left empty so back presses do not close the notice.
     */
    @Override
    public void onBackPressed() {

    }
}
