package com.bellalia.common.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** The longest side of a compressed picture. */
    private static final int MAX_SIDE = 1280;

    /**
     * A JPEG copy of the picture at the given quality (0-100), scaled down so that its longest side is
     * at most 1280 px, written to the temporary folder. FileNotFoundException when the picture is
     * missing or cannot be read.
     */
    public static File compressImageToFile2(String path, int quality) throws FileNotFoundException {
        File src = new File(path);
        if (!src.isFile()) throw new FileNotFoundException(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        if (bmp == null) throw new FileNotFoundException("not a picture: " + path);
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            bmp.recycle();
        }
        return out;
    }
}
