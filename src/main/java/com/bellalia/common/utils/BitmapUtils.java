/*
 * Decodes an image file in two passes: first the bounds only, then the pixels at a power-of-two
 * sample size chosen from those bounds.
 */
package com.bellalia.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** Decodes the file at the largest power-of-two reduction that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This bounds-only pass returns no bitmap; it only fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the request. For a 4000x3000 file
        // and a 1000x700 request, 2 and 4 fit (1000x750) but 8 gives 500 < 1000, so the sample is
        // 4. A non-positive size decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight) sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
