/*
 * Reports either finished resource loading, with a url list and background bitmap, or
 * cancellation.
 */
package com.bellalia.promotionsdk.interfaces;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 加载转圈的Url监听
 *
 */
public interface OnLoadingStatusListener {
    void onLoadSourceComplte(List<String> resoucesList, Bitmap bgBitmap);
    void onLoadCancle();
}
