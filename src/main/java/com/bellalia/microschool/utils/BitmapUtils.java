/*
 * Prepares images for upload by decoding a file at a reduced size and encoding a bitmap to JPEG
 * bytes. BitmapFactory reads the file twice, once for bounds only and once for pixels.
 */
package com.bellalia.microschool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Image scaling before upload.
 */
public class BitmapUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight (either orientation).
     */
    public static Bitmap decodeSampledBitmapFromResource(File file, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A bounds-only decode returns no bitmap, so non-positive sizes are the sign that the file
        // is no image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        // Long side is matched to long side, so a portrait photo can satisfy a landscape request.
        int longReq = Math.max(reqWidth, reqHeight);
        int shortReq = Math.min(reqWidth, reqHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: 4000x3000 against 1000x800 gives 2 (2000 ≥ 1000, 1500 ≥ 800), then stops
        // because 3000/4 = 750 < 800.
        while (longSide / (sample * 2) >= longReq && shortSide / (sample * 2) >= shortReq) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        return bitmap;
    }

    /**
     * JPEG bytes at quality 80.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is held in memory as one array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
