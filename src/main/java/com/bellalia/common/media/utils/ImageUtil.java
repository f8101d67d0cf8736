package com.bellalia.common.media.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /** Zoom levels of the picture viewers. */
    public static final float imageSMALLSize = 1.0f;
    public static final float imageMEDSize = 1.75f;
    public static final float imageBigSize = 3.0f;

    /**
     * A url the image loader can load: an empty url gives the default drawable ("drawable://id"),
     * a scheme-less "//host/..." gets "http:".
     */
    public static String checkUrlForLoader(String url, int defaultRes) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) return "drawable://" + defaultRes;
        if (url.startsWith("//")) return "http:" + url;
        return url;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }
}
