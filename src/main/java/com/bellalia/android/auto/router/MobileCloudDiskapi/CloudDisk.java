package com.bellalia.android.auto.router.MobileCloudDiskapi;

import android.app.Application;
import android.text.TextUtils;

import com.bellalia.dcuser.model.data.DcUserDB;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the cloud disk module: holds the application, and tells the registered listeners to
 * stop their uploads and downloads when the user logs out (the stored user loses its token).
 */
public class CloudDisk {
    private static final CloudDisk INSTANCE = new CloudDisk();
    private final List<OnStopTransmitListener> listeners = new CopyOnWriteArrayList<>();
    private Application app;
    private boolean watching;

    public interface OnStopTransmitListener {
        void stopTransmit();
    }

    public static CloudDisk getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.app = application;
        if (!watching) {
            watching = true;
            DcUserDB.addUserListener(user -> {
                if (user == null || user.commonUser == null || TextUtils.isEmpty(user.commonUser.token)) {
                    for (OnStopTransmitListener l : listeners) {
                        l.stopTransmit();
                    }
                    listeners.clear();
                }
            });
        }
    }

    public Application getApp() {
        return app;
    }

    public void registerStopTransmitListener(OnStopTransmitListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
