package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.bellalia.dcenterpriseorg.utils.RedUtils;

/**
 * Whether the "new friend agreed" red dot is pending.
 */
public class RedPointUtils {

    public static boolean showPoint() {
        return RedUtils.getArgeeRedPoint() > 0;
    }
}
