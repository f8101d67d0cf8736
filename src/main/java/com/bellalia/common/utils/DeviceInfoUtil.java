/*
 * Reads device and app facts from system services: the version name, a device id from SystemUtils,
 * whether the app is in the foreground and whether the screen is on.
 */
package com.bellalia.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.bellalia.common.media.utils.SystemUtils;

import java.util.List;

public class DeviceInfoUtil {

    public static String getVersionName(Context context) {
        try {
            // This is the manifest's versionName for this package. It can be null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup failure gives "" rather than an exception.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return SystemUtils.getDeviceId(context);
    }

    /** Whether this app's process is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Only the process named exactly after the package counts, so a secondary ":name"
            // process is ignored.
            if (info.processName.equals(context.getPackageName())) {
                // Visible-but-not-foreground states count as false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Also false when this process is missing from the list.
        return false;
    }

    /** Whether the screen is on. */
    public static boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the screen is on, even if it is locked.
        return pm != null && pm.isInteractive();
    }
}
