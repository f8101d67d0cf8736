package com.belnenex.mirror;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the BelneNex SDK's capture service that streams the screen while mirroring (the
 * streaming engine is not part of this project): it only lives while mirroring is on, so stopping
 * it ends the mirroring.
 */
public class MirrorScreenCaptureService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
