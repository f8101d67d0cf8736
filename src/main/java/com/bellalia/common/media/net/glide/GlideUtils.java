package com.bellalia.common.media.net.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide helpers of the lists. A url of the form "drawable://<id>" (the image loader's way of naming a
 * drawable) loads that drawable.
 */
public class GlideUtils {

    private static final int CORNER_DP = 6;

    private static RequestBuilder<android.graphics.drawable.Drawable> load(Context context, String url) {
        if (url != null && url.startsWith("drawable://")) {
            try {
                // The text after the prefix must be a decimal int; anything else throws here and
                // falls through to a plain url load.
                return Glide.with(context).load(Integer.parseInt(url.substring("drawable://".length())));
            } catch (NumberFormatException ignored) {
                // not a drawable id: load it as a url
            }
        }
        return Glide.with(context).load(url);
    }

    private static RequestOptions holder(int placeholder) {
        RequestOptions o = new RequestOptions();
        // placeholder shows while loading, error shows on a failed load and fallback shows for a
        // null url, all with the same resource.
        return placeholder != 0 ? o.placeholder(placeholder).error(placeholder).fallback(placeholder) : o;
    }

    public static void loadCircle(Context context, String url, ImageView view) {
        // CenterCrop runs first so the circle is cut from a picture already cropped to the view;
        // this overload shows nothing while loading or on error.
        load(context, url).apply(new RequestOptions().transform(new CenterCrop(), new CircleTransform())).into(view);
    }

    public static void loadCircle(Context context, String url, ImageView view, int placeholder) {
        load(context, url).apply(holder(placeholder).transform(new CenterCrop(), new CircleTransform())).into(view);
    }

    /** Like loadCircle with a placeholder; the placeholder itself is shown round as well. */
    public static void loadCircle2(Context context, String url, ImageView view, int placeholder) {
        // The placeholder is made into its own round request and used both as the thumbnail, shown
        // until the url arrives, and as the error request.
        RequestBuilder<android.graphics.drawable.Drawable> error = Glide.with(context).load(placeholder)
                .apply(new RequestOptions().transform(new CircleTransform()));
        load(context, url).apply(new RequestOptions().transform(new CenterCrop(), new CircleTransform()))
                .thumbnail(error).error(error).into(view);
    }

    public static void loadCircleHead(Context context, String url, ImageView view) {
        loadCircle(context, url, view);
    }

    public static void loadCornerPic(Context context, ImageView view, String url, int placeholder) {
        // The 6 dp corner is converted to pixels; for example, density 3.0 gives 18 px and density
        // 2.75 gives 16.5, which rounds to 17.
        int radius = Math.round(context.getResources().getDisplayMetrics().density * CORNER_DP);
        load(context, url).apply(holder(placeholder).transform(new CenterCrop(), new RoundedCorners(radius))).into(view);
    }

    /** Rounds the two top corners only (cards with text below the picture). */
    public static void loadCornerTopPic(Context context, ImageView view, String url, int placeholder) {
        int radius = Math.round(context.getResources().getDisplayMetrics().density * CORNER_DP);
        load(context, url).apply(holder(placeholder).transform(new CenterCrop(), new TopCorners(radius))).into(view);
    }

    /** Plain load; 0 for no placeholder or no error picture. */
    public static void loadNoholder(Context context, String url, ImageView view, int placeholder, int error) {
        RequestOptions o = new RequestOptions();
        if (placeholder != 0) o = o.placeholder(placeholder);
        if (error != 0) o = o.error(error);
        load(context, url).apply(o).into(view);
    }

    public static void loadItem(Context context, String url, ImageView view) {
        load(context, url).apply(new RequestOptions().centerCrop()).into(view);
    }

    public static void loadItem(Context context, String url, ImageView view, int placeholder) {
        load(context, url).apply(holder(placeholder).centerCrop()).into(view);
    }

    private static class TopCorners extends BitmapTransformation {
        private final int radius;

        TopCorners(int radius) {
            this.radius = radius;
        }

        @Override
        protected android.graphics.Bitmap transform(BitmapPool pool, android.graphics.Bitmap toTransform, int w, int h) {
            // The radii are given as top-left, top-right, bottom-right and bottom-left, so the two
            // bottom corners stay square.
            return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, 0, 0);
        }

        @Override
        public boolean equals(Object o) {
            // Equality, hashCode and the disk key all include the radius, so pictures rounded with
            // different radii are cached apart.
            return o instanceof TopCorners && ((TopCorners) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("TopCorners" + radius).hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest md) {
            md.update(("com.bellalia.common.media.net.glide.TopCorners" + radius).getBytes(StandardCharsets.UTF_8));
        }
    }
}
