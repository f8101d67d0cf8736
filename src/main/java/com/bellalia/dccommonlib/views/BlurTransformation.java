/*
 * Adapts the glide-transformations blur to a constructor taking a Context, which is dropped; only
 * radius reaches the library class.
 */
package com.bellalia.dccommonlib.views;

import android.content.Context;

/**
 * Glide 高斯模糊变换：即 glide-transformations 的 BlurTransformation（半径 radius）。
 */
public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation(Context context, int radius) {
        super(radius);
    }
}
