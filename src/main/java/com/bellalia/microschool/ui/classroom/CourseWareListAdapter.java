/*
 * Pages courseware images in a ViewPager, one URL per page. Each page is a FrameLayout holding an
 * ImageView, or a PinchImageView when photo mode is on, and Glide fills it from the item URL. A
 * page tap reads the position back from the image's tag and passes that item's URL to the
 * listener.
 */
package com.bellalia.microschool.ui.classroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.PinchImageView;

import java.util.List;

public class CourseWareListAdapter extends PagerAdapter implements View.OnClickListener {

    private List<CourseWare> courseWareList;

    private OnItemClickListener onItemClickListener;

    /**
     * Read only in instantiateItem, so a change affects pages created afterwards, not pages
     * already built.
     */
    private boolean isPhotoView = false;

    public void setCourseWareList(List<CourseWare> courseWareList) {
        this.courseWareList = courseWareList;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough here.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so no page is built before setCourseWareList is called.
        return courseWareList == null ? 0 : courseWareList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView imgView;
        if (isPhotoView) {
            imgView = new PinchImageView(context);
        } else {
            imgView = new ImageView(context);
        }
        imgView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        imgView.setBackgroundColor(Color.BLACK);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        frameLayout.addView(imgView);

        // onClick strips "PAGER_TAG_" from this tag and parses the rest as the position, so it
        // expects that prefix followed by the page index.
        imgView.setTag(StringFormatUtils.generateViewPagerTag(position));
        container.addView(frameLayout);
        imgView.setOnClickListener(this);

        Glide.with(context)
                .load(courseWareList.get(position).getUrl())
                .into(new ImageViewTarget<Drawable>(imgView) {
                    // Left empty so the drawable is set only in onResourceReady below, after the
                    // scale type has been chosen.
                    @Override
                    protected void setResource(@Nullable Drawable resource) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // Example: 1920×1080 gives 17280 on both sides of the check below, so
                        // FIT_XY applies; 1000×1000 gives 9000 against 16000, so FIT_CENTER
                        // applies.
                        int w = resource.getIntrinsicWidth();
                        int h = resource.getIntrinsicHeight();
                        // 16:9 images fill the page, others keep their aspect ratio
                        if (w * 9 == h * 16) {
                            getView().setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            getView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        getView().setImageDrawable(resource);
                    }
                });
        return frameLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same FrameLayout that instantiateItem added and returned.
        container.removeView((View) object);
    }


    @Override
    public void onClick(View view) {
        Object tagObj = view.getTag();
        if (tagObj instanceof String) {
            String tag = (String) tagObj;
            // parseInt throws if the stripped tag is not an integer; the position is then checked
            // against the list size before use.
            int position = Integer.parseInt(tag.replace("PAGER_TAG_",""));
            if (courseWareList != null && position < courseWareList.size() && onItemClickListener != null) {
                onItemClickListener.onItemClick(courseWareList.get(position).getUrl());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void isPhotoView(boolean isPhotoView) {
        this.isPhotoView = isPhotoView;
    }

    public interface OnItemClickListener {

        void onItemClick(String item);
    }
}
