package com.bellalia.surveylibrary.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader options of the survey screens.
 */
public class CommonUitls {

    /** Cached in memory and on disk, no placeholder. */
    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
