/*
 * Loads an image from a url into an ImageView with Glide. When the load ends, it notifies an
 * optional ImageLoadOver. The request gets one drawable as both placeholder and error image when a
 * resource id is given, and a listener that calls loadOver on success and on failure.
 */
package com.bellalia.surveylibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellalia.surveylibrary.utils.glide.ImageLoadOver;

/**
 * Image loading (Glide).
 */
public class ImageUtils {

    /**
     * Loads url into the view; placeholder 0 means none. over is told when the load ends, whether
     * it succeeded or not.
     */
    public static void loadImageListener(Context context, ImageView view, String url, int placeholder, final ImageLoadOver over) {
        // Glide.with(context) ties the request to the lifecycle of context.
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        // 0 is never a valid resource id, so it means no placeholder and no error drawable.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // over may be null. Returning false lets Glide go on as usual: it shows the error
                // drawable on failure and the image on success.
                if (over != null) over.loadOver();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (over != null) over.loadOver();
                return false;
            }
        }).into(view);
    }
}
