/*
 * Reads device and app facts for the performance records: the package name, the firmware build
 * string, the version of the default home app and the network operator name. The methods that take
 * a Context return "" when it is null, and the launcher and operator lookups also return "" when
 * the system has no answer.
 */
package com.bellalia.analysis.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Device facts for the performance records. */
public class AnalysisUtil {

    /**
     * A null context gives "" rather than throwing.
     */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The firmware build. */
    public static String getQsyRomVersion() {
        return Build.DISPLAY;
    }

    /** Version of the launcher app the device runs, or "". */
    public static String getQsyLaucherVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // An ACTION_MAIN intent with CATEGORY_HOME resolves to the home-screen app, whose
            // package name is used for the version lookup.
            android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                    .addCategory(android.content.Intent.CATEGORY_HOME);
            android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(home, 0);
            if (ri == null || ri.activityInfo == null) {
                return "";
            }
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch below turns that, and any other failure, into "".
            String v = context.getPackageManager().getPackageInfo(ri.activityInfo.packageName, 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        // The service is null on devices without telephony, and the operator name can be null, so
        // both cases end as "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
