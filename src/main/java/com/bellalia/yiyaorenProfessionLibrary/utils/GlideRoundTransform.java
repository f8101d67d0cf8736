/*
 * Redraws a Glide-loaded bitmap into a bitmap of the same size with rounded corners, using a
 * radius converted from dp to pixels with the system display density. The transform ignores the
 * requested output size and works on the source dimensions. The radius feeds both the disk cache
 * key and equals, so transforms with different radii are cached and compared as different.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = GlideRoundTransform.class.getName();
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super();
        // Uses the system density, not the passed context; for example, density 3.0 with the
        // default 4 dp gives a radius of 12 pixels.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }


    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Takes a reusable ARGB_8888 bitmap of the source size from the pool, and creates a new
        // one only when the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A CLAMP shader paints each source pixel at the same coordinates, so drawing the
        // full-size round rect copies the image and leaves the corners outside the curve
        // unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Appends the radius to the class name, so a 12-pixel and a 24-pixel transform produce
        // different cache keys.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        // Hashes only the class name, so instances with equal radii hash alike, which matches
        // equals.
        return ID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform) {
            GlideRoundTransform other = (GlideRoundTransform) o;
            return this.radius == other.radius;
        }
        return false;
    }
}
