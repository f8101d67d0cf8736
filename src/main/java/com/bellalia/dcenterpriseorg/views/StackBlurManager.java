/*
 * Blurs one bitmap: process() applies blur() to the bitmap given to the constructor, and blur()
 * hands the work to FastBlur.
 */
package com.bellalia.dcenterpriseorg.views;

import android.graphics.Bitmap;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * 对一张位图做栈模糊（glide-transformations 的 FastBlur 完成计算）。
 */
public class StackBlurManager implements BlurProcess {
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        return blur(image, radius);
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        // The radius is cut to an int and kept at least 1, e.g. 0.7 becomes 1 and 5.9 becomes 5.
        return FastBlur.blur(bitmap, Math.max(1, (int) blurRadius), false);
    }
}
