package com.bellalia.android.auto.router.MobileCloudDiskapi;

import android.app.Application;

/**
 * Entry of the cloud disk module: the Application hands itself in once (init) and the module
 * resolves its context, resources and services through getApp(). The disk screens register
 * a listener that stops the transfer managers (the latest one is kept).
 */
public class CloudDisk {
    private static final CloudDisk INSTANCE = new CloudDisk();

    private Application app;
    private OnStopTransmitListener stopTransmitListener;

    private CloudDisk() {
    }

    public static CloudDisk getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        this.app = app;
    }

    public Application getApp() {
        return app;
    }

    public void registerStopTransmitListener(OnStopTransmitListener listener) {
        stopTransmitListener = listener;
    }

    public interface OnStopTransmitListener {
        void stopTransmit();
    }
}
