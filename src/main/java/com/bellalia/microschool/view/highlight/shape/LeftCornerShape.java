/*
 * Clears a rounded rectangle exactly over the target, since no dx or dy is passed. The 6 dp radius
 * is converted to pixels once, for example 18 px at density 3.
 */
package com.bellalia.microschool.view.highlight.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rounded-corner hole (6 dp corners) around the highlighted view.
 */
public class LeftCornerShape extends BaseLightShape {
    private final float radius;

    public LeftCornerShape(Context context) {
        super();
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
