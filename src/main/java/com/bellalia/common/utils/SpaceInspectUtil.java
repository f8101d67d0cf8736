package com.bellalia.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.StatFs;

import com.bellalia.common.ui.ProxyActivityLife;

/**
 * Storage check: the first time a screen other than the splash opens while the app's storage has
 * less than 100 MB free, the user is told once.
 */
public class SpaceInspectUtil {

    static final long MIN_FREE_BYTES = 100L * 1024 * 1024;
    private static boolean sWarned;

    public static void initSpaceInspect(final Application application, final String splashClassName) {
        application.registerActivityLifecycleCallbacks(new ProxyActivityLife() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (sWarned || activity.getClass().getName().equals(splashClassName)) return;
                long free = new StatFs(application.getFilesDir().getPath()).getAvailableBytes();
                if (free < MIN_FREE_BYTES) {
                    sWarned = true;
                    ToastUtil.showToastLong(activity, "手机存储空间不足，请清理后再使用");
                }
            }
        });
    }
}
