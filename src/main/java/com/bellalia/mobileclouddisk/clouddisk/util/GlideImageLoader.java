/*
 * Adapts the image picker's loader interface to Glide. Both display methods pass the path straight
 * to Glide, bound to the activity, and ignore the requested width and height. Clearing memory does
 * nothing.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Loads the picker's thumbnails and previews (local paths) with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Glide sizes the load from the target ImageView itself, which is why width and height go
        // unused.
        Glide.with(activity).load(path).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(path).into(imageView);
    }

    /**
     * Left empty, so a clear request from the picker leaves Glide's caches as they are.
     */
    @Override
    public void clearMemoryCache() {
    }
}
