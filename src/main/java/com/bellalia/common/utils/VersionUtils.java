package com.bellalia.common.utils;

import android.content.Context;
import android.text.TextUtils;

public class VersionUtils {

    /** Whether the dotted version (e.g. "2.10.1") is newer than the installed one, part by part as numbers. */
    public static boolean hasNewVersion(Context context, String versionName) {
        if (TextUtils.isEmpty(versionName)) return false;
        return compare(versionName, DeviceInfoUtil.getVersionName(context)) > 0;
    }

    static int compare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) return x > y ? 1 : -1;
        }
        return 0;
    }

    /** The leading digits of a part ("3-beta" is 3); 0 when none. */
    private static int number(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
