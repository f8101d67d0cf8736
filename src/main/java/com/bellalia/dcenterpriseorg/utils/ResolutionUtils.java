/*
 * Reads the screen width and converts dp to pixels using the context's display metrics.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.content.Context;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ResolutionUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
