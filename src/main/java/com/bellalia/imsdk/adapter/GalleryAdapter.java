/*
 * Pages through a list of image paths or urls in a ViewPager, one zoomable page per image.
 * instantiateItem inflates a page holding a PhotoView, a SubsamplingScaleImageView and a progress
 * bar. It turns the entry into a loadable url with getDisplayUrl and then loads a bitmap through
 * Glide. Very tall or large bitmaps go to the subsampling view from a downloaded file, and all
 * others go to the PhotoView. Taps close mActivity and long presses open its menu, so both need
 * the three-argument constructor. The page root is also the key that isViewFromObject and
 * destroyItem use.
 */
package com.bellalia.imsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.common.R;
import com.bellalia.common.ui.MultiImageViewerActivity;
import com.bellalia.common.utils.AndroidLifecycleUtils;
import com.bellalia.common.utils.Utils;
import com.bellalia.imsdk.activities.ChatImgActivity;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends PagerAdapter {

    private final List<String> mImageUrls;
    private final Context mContext;
    /**
     * Glide.with binds this to the context, so loads follow that context's lifecycle.
     */
    private RequestManager mRequestManager;
    /**
     * Null when the two-argument constructor is used, which turns off close-on-tap and the
     * long-press menu.
     */
    private Activity mActivity;

    /**
     * Bitmap height in pixels at or above which a page switches to the subsampling view.
     */
    private static final int MAX_SIZE = 4096;
    /**
     * Height-to-width ratio, computed by integer division, above which a page switches to the
     * subsampling view.
     */
    private static final int MAX_SCALE = 8;

    public GalleryAdapter(Context context, Activity activity, List<String> imgUrls) {
        this.mImageUrls = imgUrls;
        this.mContext = context;
        mActivity = activity;
        mRequestManager = Glide.with(context);
    }

    public GalleryAdapter(Context context, List<String> imgUrls) {
        this.mImageUrls = imgUrls;
        this.mContext = context;

        mRequestManager = Glide.with(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(mContext).inflate(
                R.layout.common_gallery_image, null);
        final View progress_bar = root.findViewById(R.id.progress_bar);
        final PhotoView photoView = (PhotoView) root
                .findViewById(R.id.iv_photo);
        final SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) root.findViewById(R.id.sub_imageview);

        // Every page starts on the PhotoView. The switch to the subsampling view happens only
        // after the bitmap size is known.
        photoView.setVisibility(View.VISIBLE);
        scaleImageView.setVisibility(View.GONE);

        final String imageUrl = getDisplayUrl(mImageUrls.get(position));

        scaleImageView.setMaxScale(10);

        // The attacher adds zoom and gesture handling to the PhotoView. update() is called after
        // each image change so the attacher recomputes its matrix for the new drawable.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        //点击图片关闭
        attacher.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only these two activity types have a menu. Any other host, or no host, just
                // consumes the long press.
                if (mActivity instanceof MultiImageViewerActivity) {
                    ((MultiImageViewerActivity) mActivity).showMenu();
                } else if (mActivity instanceof ChatImgActivity) {
                    ((ChatImgActivity) mActivity).showMenu();
                }
                return true;
            }
        });

        // When canLoadImage reports false, no load starts and the page shows only its progress
        // bar.
        if (AndroidLifecycleUtils.canLoadImage(mContext)) {
            mRequestManager.asBitmap()
                    .load(imageUrl)
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(R.drawable.image_download_fail_icon)
                    .error(R.drawable.image_download_fail_icon)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            attacher.update();

                            progress_bar.setVisibility(View.GONE);
                            photoView.setImageResource(com.bellalia.imsdk.R.drawable.image_download_fail_icon);
                            // Returning false leaves Glide's normal error and target handling in
                            // place after the fail icon has been set.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            attacher.update();

                            progress_bar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                    int imgheight = resource.getHeight();
                    int imgwidth = resource.getWidth();

                    // 超大或超长的图片改用分块加载显示
                    if ((imgheight >= MAX_SIZE || imgheight / imgwidth > MAX_SCALE) && !imageUrl.endsWith(".gif")) {
                        // Worked case: a 300x2700 bitmap gives 2700 / 300 = 9 > 8 and goes here. A
                        // 500x4200 bitmap gives a ratio of 8, but its height reaches 4096, so it
                        // goes here too. A 400x3000 bitmap gives 7 and stays on the PhotoView.
                        // Urls ending in .gif stay on the PhotoView whatever their size.
                        photoView.setVisibility(View.GONE);
                        scaleImageView.setVisibility(View.VISIBLE);
                        // The subsampling view now covers the page in place of the PhotoView,
                        // whose tap listener no longer gets taps, so close-on-tap is set again
                        // here.
                        scaleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mActivity != null) {
                                    mActivity.finish();
                                }
                            }
                        });

                        // The subsampling view reads from a file, so the same url is fetched again
                        // as a downloaded file. It is shown from that path at the scale from
                        // Utils.getImageScale, centred on source point (0, 0) with orientation 0.
                        mRequestManager.load(imageUrl)
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource, Transition<? super File> transition) {
                                        float imgScale = Utils.getImageScale(mContext,
                                                resource.getAbsolutePath());
                                        scaleImageView.setImage(ImageSource.uri(resource.getAbsolutePath()),
                                                new ImageViewState(imgScale, new PointF(0, 0), 0));

                                    }
                                });
                    } else {
                        photoView.setImageBitmap(resource);
                    }

                    attacher.update();
                    progress_bar.setVisibility(View.GONE);
                }
            });
        }


        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                attacher.update();
                progress_bar.setVisibility(View.GONE);
            }

        };

        container.addView(root, 0);
        return root;
    }

    private String getDisplayUrl(String srcUrl) {
        String url;
        if (TextUtils.isEmpty(srcUrl)) {
            return "";
        }
        if (!srcUrl.startsWith("http") && !srcUrl.startsWith("file") && !srcUrl.startsWith("drawable"))
            url = "file://" + srcUrl;
        else
            url = srcUrl;
        return url;
    }

    private final DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true).cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .showImageForEmptyUri(R.drawable.image_download_fail_icon)
            .showImageOnFail(R.drawable.image_download_fail_icon).build();

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
