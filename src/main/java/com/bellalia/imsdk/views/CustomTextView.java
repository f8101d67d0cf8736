package com.bellalia.imsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A label with a rounded, filled and outlined background set from code. */
public class CustomTextView extends AppCompatTextView {
    private final GradientDrawable bg = new GradientDrawable();

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(bg);
    }

    /** Corner radii in px: top-left, top-right, bottom-right, bottom-left. */
    public void setRadius(float tl, float tr, float br, float bl) {
        bg.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        invalidate();
    }

    public void setSolidColor(int color) {
        bg.setColor(color);
        invalidate();
    }

    public void setStrokeColorAndWidth(int width, String color) {
        bg.setStroke(width, Color.parseColor(color));
        invalidate();
    }
}
