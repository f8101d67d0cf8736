/*
 * Builds a rectangle GradientDrawable from a fill colour, stroke colour, stroke width and corner
 * radius, and sets it as the view's background.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

//参数：View , 背景色、描边色、描边宽度、圆角半径
public class DrawableUtils {

    public static void setBackgroundDrawable(View view, int backgroundcolor, int strokeColor, int strokeWidth, int gradius) {
        GradientDrawable drawable = new GradientDrawable();
        //矩形
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 边框的宽度和颜色
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(backgroundcolor);
        //设置圆角大小
        drawable.setCornerRadius(gradius);
        // A new drawable is created on each call, so views never share one background instance.
        view.setBackground(drawable);
    }
}
