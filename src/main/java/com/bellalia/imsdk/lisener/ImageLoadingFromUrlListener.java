/*
 * A Universal Image Loader listener that ties one ProgressBar to a load. The bar shows when
 * loading starts and hides when the load completes, fails or is cancelled, so it does not stay up
 * once the load has ended.
 */
package com.bellalia.imsdk.lisener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows a progress bar while an image loads from its url, hides it when done or failed. */
public class ImageLoadingFromUrlListener extends SimpleImageLoadingListener {
    /**
     * May be null; every callback checks it, so the listener works with no bar.
     */
    private final ProgressBar progressBar;

    public ImageLoadingFromUrlListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // GONE rather than INVISIBLE, so the bar gives its space back to the layout once the image
        // is in.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
