/*
 * Builds a solid-color drawable with all four corners rounded by radius, which GradientDrawable
 * takes in pixels. It suits use as a view background.
 */
package com.bellalia.microschool.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static Drawable generateRectDrawable(int radius, int color){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
