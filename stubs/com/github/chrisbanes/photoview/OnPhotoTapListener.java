// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes:PhotoView, jitpack only, not on
// Maven Central). x and y are the tap's place in the photo, from 0 to 1.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
