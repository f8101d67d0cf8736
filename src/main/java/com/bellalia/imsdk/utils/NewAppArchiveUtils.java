package com.bellalia.imsdk.utils;

import android.app.Activity;

import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

/** Opens a file's detail screen from the app's file lists (the cloud disk passes its source code). */
public class NewAppArchiveUtils {
    public static void goArchiveDetailActivity(Activity activity, ArchiveItem item) {
        ArchiveUtils.goArchiveDetailActivity(activity, item, null);
    }

    public static void goArchiveDetailActivity(Activity activity, int from, ArchiveItem item, String groupId) {
        ArchiveUtils.goArchiveDetailActivity(activity, item, String.valueOf(from));
    }
}
