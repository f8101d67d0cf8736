/*
 * Image load callback whose success method also delivers the loaded Bitmap.
 */
package com.bellalia.dccommonlib.interfaces;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调，成功时带回位图
 */
public interface ImageLoadOver2 {
    void loadOver(Bitmap bitmap);

    void loadErr();
}
