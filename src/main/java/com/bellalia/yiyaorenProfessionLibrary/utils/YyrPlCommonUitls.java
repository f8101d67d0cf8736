package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader options shared by the people screens.
 */
public class YyrPlCommonUitls {

    /** Square image (no round crop), cached in memory and on disk. */
    public static DisplayImageOptions getNoCircleOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
