package com.bellalia.microschool.view.highlight.position;

import android.graphics.RectF;

import com.bellalia.microschool.view.highlight.HighLight;

/**
 * Places a guide's tip view: given the highlighted rectangle (in the overlay's coordinates) and
 * the space right of and below it, it fills in the tip's margins.
 */
public abstract class OnBaseCallback {
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
