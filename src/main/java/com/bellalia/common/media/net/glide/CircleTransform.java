/*
 * A Glide bitmap transformation that cuts a circle from the middle of a picture. transform ignores
 * the requested size and uses the shorter side of the source, and circle can also be called
 * directly to add a ring. equals, hashCode and updateDiskCacheKey all derive from the fixed ID, so
 * Glide treats every instance as the same transformation when it caches in memory and on disk.
 */
package com.bellalia.common.media.net.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Crops the centre square of the picture into a circle (round avatars). */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.bellalia.common.media.net.glide.CircleTransform";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circle(pool, toTransform, 0, 0);
    }

    /** The centre square of the source as a circle, with a ring of the given width and color when width > 0. */
    public static Bitmap circle(BitmapPool pool, Bitmap source, float ringWidth, int ringColor) {
        // For example, a 300x200 source gives size 200, x 50 and y 0, which is the middle 200x200
        // square.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // Taken from Glide's bitmap pool; setHasAlpha keeps the area outside the circle
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples from the source's origin, so shifting it by -x,-y brings the centre
        // square under the circle.
        if (x != 0 || y != 0) {
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setTranslate(-x, -y);
            shader.setLocalMatrix(m);
        }
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (ringWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(ringWidth);
            ring.setColor(ringColor);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the bitmap; for example, size 200 with width 4 draws at radius 98.
            canvas.drawCircle(r, r, r - ringWidth / 2f, ring);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
