/*
 * Glide transformation that rounds an image's corners with TransformationUtils.roundedCorners. The
 * radius is given in dp and converted to pixels once, in the constructor. equals, hashCode and the
 * disk cache key depend only on that pixel radius, so two instances that end with the same radius
 * share cached results.
 */
package com.bellalia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounded corners, 4 dp unless given. */
public class GlideCropRoundTransform extends BitmapTransformation {

    private static final String ID = "com.bellalia.common.glide.GlideCropRoundTransform";
    private final int radiusPx;

    public GlideCropRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideCropRoundTransform(Context context, int radiusDp) {
        // Rounded to whole pixels and never below 1: 4 dp at density 2.75 gives 11 px, and 0 dp
        // gives 1 px.
        this.radiusPx = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * radiusDp));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCropRoundTransform && ((GlideCropRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return (ID + radiusPx).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radiusPx).getBytes(StandardCharsets.UTF_8));
    }
}
