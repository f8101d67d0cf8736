package com.bellalia.common.utils.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

/**
 * Holds the screen-capture grant (MediaProjection) a screen obtains from the system's capture
 * dialog: hand the dialog's result to onActivityResult, call release() when done.
 */
public class ScreenShotManager {

    public static final int REQUEST_MEDIA_PROJECTION = 0x2893;
    private final Context context;
    private MediaProjection projection;

    public ScreenShotManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_MEDIA_PROJECTION || resultCode != Activity.RESULT_OK || data == null) return;
        MediaProjectionManager mpm = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mpm != null) projection = mpm.getMediaProjection(resultCode, data);
    }

    public void release() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }
}
