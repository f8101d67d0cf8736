package com.bellalia.common.media.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Camera, gallery and crop helpers of the avatar screens. */
public class CameraUtil {

    public static final int MEDIA_TYPE_IMAGE = 1;

    /** A content:// uri of the app's FileProvider ("<package>.fileProvider") from Android 7 on, else a file:// uri. */
    public static Uri getPhotoUriByVersion(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * A file:// uri of a new file for the crop's output (type 1: a jpg) in the app's external
     * pictures folder; the callers read the cropped picture back from its path.
     */
    public static Uri getOutputMediaFileUri2(Context context, int type) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "pictures");
        if (!dir.exists()) dir.mkdirs();
        String name = (type == MEDIA_TYPE_IMAGE ? "IMG_" : "FILE_") + System.currentTimeMillis() + (type == MEDIA_TYPE_IMAGE ? ".jpg" : "");
        return Uri.fromFile(new File(dir, name));
    }

    /** Starts the system crop on the picture: aspect aspectX:aspectY, output outputX x outputY into out. */
    public static void cropImage(Activity activity, Uri in, Uri out, int requestCode, int aspectX, int aspectY,
                                 int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the gallery to pick one picture. */
    public static void pickImageSimple(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path of a picked picture's uri (file:// or a media store row), or null. */
    public static String getImagePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor c = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.Images.Media.DATA);
                if (i >= 0) return c.getString(i);
            }
        } catch (Exception ignored) {
            // not a media store uri
        }
        return null;
    }
}
