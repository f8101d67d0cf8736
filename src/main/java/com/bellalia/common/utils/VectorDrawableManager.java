/*
 * Loads a drawable by resource id, and when the platform throws NotFoundException for it, builds
 * it with VectorDrawableCompat instead.
 */
package com.bellalia.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class VectorDrawableManager {

    /** The drawable of the id, vector drawables included on old systems. */
    public static Drawable getVectorDrawable(Resources resources, int resId, Resources.Theme theme) {
        try {
            return resources.getDrawable(resId, theme);
        } catch (Resources.NotFoundException e) {
            // VectorDrawableCompat.create returns null when the resource cannot be read as a
            // vector.
            return VectorDrawableCompat.create(resources, resId, theme);
        }
    }
}
