// Stand-in for PhotoView's OnViewTapListener (com.github.chrisbanes:PhotoView, jitpack only, not on
// Maven Central). x and y are the tap's place in the view, in pixels.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
