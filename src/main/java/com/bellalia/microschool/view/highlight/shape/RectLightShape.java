/*
 * Clears exactly the target view's bounding rectangle, since the only constructor passes no dx or
 * dy.
 */
package com.bellalia.microschool.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rectangular hole around the highlighted view.
 */
public class RectLightShape extends BaseLightShape {

    public RectLightShape() {
        super();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRect(rect, paint);
    }
}
