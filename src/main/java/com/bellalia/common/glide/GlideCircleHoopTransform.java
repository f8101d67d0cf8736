/*
 * Glide transformation that circle-crops an image with a thin ring by passing a ring width and
 * colour to CircleTransform.circle. The ring width is the display density in pixels, which is one
 * dp; on a density of 3.0 it is 3 px. equals, hashCode and the disk cache key are all built from
 * whiteHoop and that width, so Glide keeps white and grey results apart and keeps separate results
 * for each width.
 */
package com.bellalia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bellalia.common.media.net.glide.CircleTransform;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Circle crop with a thin ring around it: light grey, or white with whiteHoop. */
public class GlideCircleHoopTransform extends BitmapTransformation {

    private static final String ID = "com.bellalia.common.glide.GlideCircleHoopTransform";
    private final float ringWidth;
    private final boolean whiteHoop;

    public GlideCircleHoopTransform(Context context) {
        this(context, false);
    }

    public GlideCircleHoopTransform(Context context, boolean whiteHoop) {
        this.ringWidth = context.getResources().getDisplayMetrics().density;
        this.whiteHoop = whiteHoop;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return CircleTransform.circle(pool, toTransform, ringWidth, whiteHoop ? Color.WHITE : Color.parseColor("#E5E5E5"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleHoopTransform && ((GlideCircleHoopTransform) o).whiteHoop == whiteHoop
                && ((GlideCircleHoopTransform) o).ringWidth == ringWidth;
    }

    @Override
    public int hashCode() {
        // Built from the same text as the disk cache key, so instances that are equal by equals
        // also hash alike.
        return (ID + whiteHoop + ringWidth).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + whiteHoop + ringWidth).getBytes(StandardCharsets.UTF_8));
    }
}
