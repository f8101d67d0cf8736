/*
 * saveImg turns the path into a local file on a background thread, downloading http(s) urls
 * through Glide's asFile, and insertImage copies that file into a new MediaStore image row. Any
 * failure, whether an exception or a false from insertImage, ends as the failure toast posted on
 * the activity's UI thread.
 */
package com.bellalia.common.media.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bellalia.common.utils.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

    /**
     * Saves the picture (a local path or an http(s) url, fetched through Glide's cache) into the
     * device's gallery, in Pictures, and tells the user the outcome.
     */
    public static void saveImg(final Activity activity, final String path) {
        // A null activity or path returns with no toast at all.
        if (activity == null || path == null) return;
        final Context app = activity.getApplicationContext();
        new Thread(() -> {
            boolean ok;
            try {
                // submit().get() blocks until Glide has the file, which is why this runs on its
                // own thread.
                File src = path.startsWith("http://") || path.startsWith("https://")
                        ? Glide.with(app).asFile().load(path).submit().get()
                        : new File(path.startsWith("file://") ? path.substring(7) : path);
                ok = insertImage(app, src);
            } catch (Exception e) {
                ok = false;
            }
            final boolean saved = ok;
            activity.runOnUiThread(() -> ToastUtil.showToast(app, saved ? "图片已保存到相册" : "保存失败"));
        }, "save-image").start();
    }

    private static boolean insertImage(Context context, File src) throws Exception {
        if (src == null || !src.isFile()) return false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The row is named from the current time in milliseconds and typed image/jpeg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10; on earlier versions the provider chooses the
        // folder itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when no row could be made, and that is reported as a failure.
        if (uri == null) return false;
        // Both streams close when the block ends, even when a read or write throws; the exception
        // goes up to saveImg's catch.
        try (InputStream in = new FileInputStream(src); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) return false;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return true;
    }
}
