/*
 * Static helpers that load images into an ImageView through Glide. Most methods return without
 * loading when the view is null. They then delegate to GlideUtils using the view's own context,
 * with a library default drawable as the placeholder; the Context parameter goes unused. The blur
 * loaders build the Glide request directly. They center-crop, then blur, cache the original source
 * data on disk, and show the same holder drawable while loading and on error.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageUtils {

    /**
     * 设置头像
     */
    public static void showHeadPic(ImageView imageView, String url, Context context){
        if (imageView == null) {
            return;
        }
        // The Context argument is ignored; the context comes from the view, and the default person
        // drawable serves as the placeholder.
        GlideUtils.loadCircle2(imageView.getContext(), url, imageView, R.drawable.yyr_pl_default_people);
    }

    public static void showHeadPic(ImageView imageView, String url, int resId){
        if (imageView == null) {
            return;
        }

        // Same as the other overload, but the caller chooses the placeholder resource.
        GlideUtils.loadCircle2(imageView.getContext(), url, imageView, resId);
    }

    /**
     * 设置圆角图片
     */
    public static void showRoundedCornersPic(ImageView imageView, String url, Context context){
        if (imageView == null) {
            return;
        }

        // Goes to GlideUtils.loadCornerTopPic with the default app icon as the placeholder.
        GlideUtils.loadCornerTopPic(imageView.getContext(), imageView, url, R.drawable.yyr_pl_default_app_icon);
    }

    public static void loadCornerTopPic(ImageView imageView, String url, Context context) {
        if (imageView == null) {
            return;
        }

        // Despite its name, this calls GlideUtils.loadCornerPic, the same call made by
        // loadCirclePictureBound.
        GlideUtils.loadCornerPic(imageView.getContext(), imageView, url, R.drawable.yyr_pl_default_app_icon);
    }

    public static void loadNoholder(ImageView imageView, String url, Context context) {
        if (imageView == null) {
            return;
        }

        // Passes 0 for both trailing arguments to GlideUtils.loadNoholder.
        GlideUtils.loadNoholder(imageView.getContext(), url, imageView, 0, 0);
    }

    public static void loadCirclePictureBound(ImageView imageView, String url, Context context) {
        if (imageView == null) {
            return;
        }
        GlideUtils.loadCornerPic(imageView.getContext(), imageView, url, R.drawable.yyr_pl_default_app_icon);
    }

    /**
     * There is no null check here, unlike the helpers above; the blur radius is fixed at 250.
     */
    public static void loadBlur(Context context, ImageView imageView, String url, int holder) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new BlurTransformation(250))
                .placeholder(holder)
                .error(holder)
                .into(imageView);
    }

    /**
     * Same request as the fixed-radius overload, but the caller gives the blur radius.
     */
    public static void loadBlur(Context context, ImageView imageView, String url, int holder, int blurRadius) {
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), new BlurTransformation(blurRadius))
                .placeholder(holder)
                .error(holder)
                .into(imageView);
    }
}
