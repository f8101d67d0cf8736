/*
 * Shows a row of overlapping round avatars, one per stored image path, each a square as tall as
 * this view. recreateView turns the path list into children of one inner RelativeLayout, and waits
 * for the next global layout pass while the height is still 0. resetImages then gives each child
 * the path at the same index to load through the shared ImageLoader.
 */
package com.bellalia.openbridges.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellalia.common.widget.CircleBorderImageView;
import com.bellalia.openbridges.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OpenHeadImageLayout extends LinearLayout {
    private static final String TAG = "LayerImageLayout";
    private RelativeLayout imageContent;
    private int miniHeight = 40;
    private List<String> imagePaths;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public OpenHeadImageLayout(Context context) {
        this(context, null);
    }

    public OpenHeadImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenHeadImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageContent = new RelativeLayout(context);
        this.addView(imageContent);
        imagePaths = new ArrayList<String>();
    }

    /**
     * Clicks land on the inner RelativeLayout that holds the avatars, so the listener is attached
     * there.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        imageContent.setOnClickListener(l);
    }

    public void clearImage(boolean refresh) {
        imagePaths.clear();
        if (refresh)
            recreateView();
    }

    public void recreateView() {
        if (getHeight() == 0) {
            // Not laid out yet: rebuild once the height is known
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so the rebuild runs once; if the height is
                    // still 0, recreateView registers a new one.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    recreateView();
                }
            });
        } else {
            // Children are rebuilt in list order, so child i always matches imagePaths index i, as
            // resetImages expects.
            imageContent.removeAllViews();
            for (int i = 0; i < imagePaths.size(); i++) {
                imageContent.addView(createImageView(i));
            }
            resetImages();
        }
    }
    
    public void removeCallbacks  () {
    	imageContent.removeAllViews();
    }

    private ImageView createImageView(int pos) {
        CircleBorderImageView imageView = new CircleBorderImageView(getContext());
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(getHeight(), getHeight());
        // The +0.5 rounds to the nearest pixel: height 40 at pos 2 gives 60.5, so 60. Each avatar
        // then overlaps the last quarter of the one before it.
        int leftMargin = (int) (pos * getHeight() * 0.75f + 0.5f);
        params.leftMargin = leftMargin;
        imageView.setLayoutParams(params);
        imageView.setBorderWidth(2);
        imageView.setBorderColor(Color.WHITE);
        imageView.setMinimumWidth(getHeight());
        imageView.setMinimumHeight(getHeight());
        return imageView;
    }

    /**
     * Only appends the path; nothing changes on screen until recreateView runs.
     */
    public OpenHeadImageLayout addImage(String imagePath) {
        this.imagePaths.add(imagePath);
        return this;
    }

    public void setImageList(List<String> list) {
        imagePaths.clear();
        if (list != null) {
            imagePaths.addAll(list);
        }
        recreateView();
    }

    private void resetImages() {
        Log.d(TAG, "resetImages: height = " + getHeight() + " width = " + getWidth());
        for (int i = 0; i < imageContent.getChildCount(); i++) {
            ImageView cell = (ImageView) imageContent.getChildAt(i);
            String url = imagePaths.get(i);
            // A child already tagged with this same non-null URL keeps its image. Otherwise it
            // shows the default head until the loader finishes, and the tag stores the URL for the
            // next comparison.
            if (url == null || !TextUtils.equals(url, (CharSequence) cell.getTag())) {
                cell.setImageResource(R.drawable.ic_default_head);
                imageLoader.displayImage(imagePaths.get(i), (cell));
                cell.setTag(url);
            }
        }
    }

}
