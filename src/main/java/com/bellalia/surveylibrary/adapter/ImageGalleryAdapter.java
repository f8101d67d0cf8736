package com.bellalia.surveylibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bellalia.surveylibrary.activity.MultiImageViewerActivity;
import com.bellalia.surveylibrary.utils.ImageUtils;
import com.bellalia.surveylibrary.utils.glide.ImageLoadOver;
import com.example.surveylibrary.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImageGalleryAdapter extends PagerAdapter {

    private final DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.image_download_fail_icon)
            .showImageOnFail(R.drawable.image_download_fail_icon).build();
    private final List<String> mImageUrls;
    private final Context mContext;
    /**
     * Null when the two-argument constructor is used, in which case photo taps do nothing.
     */
    private MultiImageViewerActivity mActivity;


    public ImageGalleryAdapter(Context context, List<String> imageUrls) {
        mImageUrls = imageUrls;
        mContext = context;
    }

    public ImageGalleryAdapter(Context context, List<String> imageUrls,MultiImageViewerActivity activity) {
        mImageUrls = imageUrls;
        mContext = context;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so a plain
        // identity comparison matches a page to its view.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, which works because that view is also
        // the page key.
        container.removeView((View) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.survey_gallery_image, null);
        final PhotoView imageView = (PhotoView) convertView.findViewById(R.id.iv_photo);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        final View progress_bar = convertView.findViewById(R.id.progress_bar);
        String imageUrl = mImageUrls.get(position);
        if(!imageUrl.startsWith("http") && !imageUrl.startsWith("file") && !imageUrl.startsWith("drawable")) {
            imageUrl = "file://" + imageUrl;
            ImageUtils.loadImageListener(mContext, imageView,
                    imageUrl, 0, new ImageLoadOver() {
                @Override
                public void loadOver() {
                    // Refreshes the attacher so its zoom and pan state follows the newly loaded
                    // image, and only then hides the progress bar.
                    attacher.update();
                    progress_bar.setVisibility(View.GONE);
                }
            });
        }else{
            ImageUtils.loadImageListener(mContext, imageView,
                    imageUrl, 0, new ImageLoadOver() {
                @Override
                public void loadOver() {
                    attacher.update();
                    progress_bar.setVisibility(View.GONE);
                }
            });
        }

        attacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // The tap closes the viewer through the activity's back handling rather than by
                // finishing it directly.
                if (mActivity!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
                    mActivity.onBackPressed();
                }
            }
        });
        // The view must be added to the container before it is returned, or the pager has nothing
        // to display for this position.
        container.addView(convertView, 0);

        return convertView;
    }
}
