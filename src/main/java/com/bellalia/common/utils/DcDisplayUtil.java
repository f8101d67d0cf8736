/*
 * Converts dp to pixels by delegating to DisplayUtil.dip2px.
 */
package com.bellalia.common.utils;

import android.content.Context;

public class DcDisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
