/*
 * Pager adapter that gives each image string its own page: a zoomable PhotoView with a progress
 * bar. The adapter loads each image through ImageUtils and hides the bar when loading succeeds or
 * fails. A failed load shows a placeholder. A tap on the photo finishes the host when the context
 * is an Activity. Each page's view is also its key object, which is why isViewFromObject compares
 * by identity and destroyItem removes the object as a view.
 */
package com.bellalia.dcAppPlatform.js;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bellalia.appalatform.R;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.interfaces.ImageLoadOver;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mImageUrls;

    private final DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.image_download_fail_icon)
            .showImageOnFail(R.drawable.image_download_fail_icon)
            .build();

    public ImageGalleryAdapter(Context context, List<String> imageUrls) {
        mImageUrls = imageUrls;
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int position) {
        // Inflated without a parent; it is attached to the pager by the addView call further down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_image,null);
        final ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
        photoView.setMaximumScale(ImageUtil.imageBigSize);
        // Small, medium and big levels come from ImageUtil; PhotoView rejects levels that are not
        // strictly ascending.
        photoView.setScaleLevels(ImageUtil.imageSMALLSize,ImageUtil.imageMEDSize,ImageUtil.imageBigSize);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

            }
        });

        // A position past the end of the list gets a view that is returned but never added to the
        // container.
        if (position < mImageUrls.size()) {
            String imgPath = mImageUrls.get(position);
            if (imgPath.startsWith("http") || imgPath.startsWith("file") || imgPath.startsWith("drawable")) {
                ImageUtils.loadListener(mContext, imgPath, photoView, 0, new ImageLoadOver() {
                    @Override
                    public void loadOver() {
                        progress_bar.setVisibility(View.GONE);

                    }

                    @Override
                    public void loadErr() {
                        progress_bar.setVisibility(View.GONE);
                        // On failure the photo shows the no_load1 placeholder instead of staying
                        // empty.
                        photoView.setImageResource(R.drawable.no_load1);

                    }
                });
            } else {
                ImageUtils.loadListener(mContext, "file://" + imgPath, photoView, 0, new ImageLoadOver() {
                    @Override
                    public void loadOver() {
                        progress_bar.setVisibility(View.GONE);

                    }

                    @Override
                    public void loadErr() {
                        progress_bar.setVisibility(View.GONE);
                        photoView.setImageResource(R.drawable.no_load1);

                    }
                });
            }

            // Index 0 puts the view first among the container's children.
            vg.addView(view, 0);
        }
        return view;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
