/*
 * Supplies two fixed colors, parsed from hex strings into ARGB ints on every call.
 */
package com.bellalia.microschool.utils;

import android.graphics.Color;

public class WXTColorUtils {

    public static int getChargeColor() {
        // Color.parseColor runs on each call rather than being cached, so each call re-parses the
        // literal.
        return Color.parseColor("#ffad42");
    }

    public static int getSignColor() {
        return Color.parseColor("#37c470");
    }
}
