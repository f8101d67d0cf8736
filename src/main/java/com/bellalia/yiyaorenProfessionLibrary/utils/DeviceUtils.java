/*
 * Converts dp to pixels with the display density, and reads the system's navigation bar flag and
 * height from the platform's "android" resources by name.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures: dp to px and the navigation bar.
 */
public class DeviceUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10 dp gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier gives 0 when the system has no such resource, and that case counts as no
        // bar.
        return id > 0 && rs.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 when the system defines no navigation_bar_height.
        return id > 0 ? rs.getDimensionPixelSize(id) : 0;
    }
}
