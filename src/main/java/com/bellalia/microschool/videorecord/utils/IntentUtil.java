package com.bellalia.microschool.videorecord.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bellalia.microschool.utils.FileUtils;

import java.io.File;

/**
 * Reads the recorder's result.
 */
public class IntentUtil {

    /**
     * The recorded video file of a recorder result, or null. A file uri gives its path; a uri of
     * the app's file provider maps back to the shared storage path it stands for; with
     * copyUnknown any other content uri is copied into the cache.
     */
    public static File parserCustomTakedVideo(Activity activity, Intent data, boolean copyUnknown) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String authority = activity.getPackageName() + ".fileProvider";
        if (authority.equals(uri.getAuthority()) && uri.getPathSegments().size() > 1) {
            String root = uri.getPathSegments().get(0);
            String rest = uri.getPath().substring(root.length() + 2);
            File base = null;
            if ("external".equals(root)) {
                base = Environment.getExternalStorageDirectory();
            } else if ("external_files".equals(root)) {
                base = activity.getExternalFilesDir(null);
            } else if ("files".equals(root)) {
                base = activity.getFilesDir();
            } else if ("cache".equals(root)) {
                base = activity.getCacheDir();
            }
            if (base != null) {
                return new File(base, rest);
            }
        }
        if (!copyUnknown) {
            return null;
        }
        String path = FileUtils.getPath(activity, uri);
        return path == null ? null : new File(path);
    }
}
