/*
 * Passes dp-to-pixel conversion on, unchanged, to the shared common.utils DisplayUtil.
 */
package com.bellalia.common.media.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return com.bellalia.common.utils.DisplayUtil.dip2px(context, dp);
    }
}
