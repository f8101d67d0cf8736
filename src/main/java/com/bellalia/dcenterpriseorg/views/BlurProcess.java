package com.bellalia.dcenterpriseorg.views;

import android.graphics.Bitmap;

/**
 * interface which BlurAlgorithm should implement
 */
interface BlurProcess {
    /**
     * @param bitmap     image to blur
     * @param blurRadius blur radius
     * @return image which blurred
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
