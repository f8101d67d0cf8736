package com.bellalia.microschool.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The hole cut into the guide's dim layer around a highlighted view; dx/dy grow (or, negative,
 * shrink) it on each side.
 */
public abstract class BaseLightShape {
    protected final float dx;
    protected final float dy;

    protected BaseLightShape() {
        this(0, 0);
    }

    protected BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void draw(Canvas canvas, Paint clearPaint, RectF viewRect) {
        RectF r = new RectF(viewRect.left - dx, viewRect.top - dy, viewRect.right + dx, viewRect.bottom + dy);
        drawShape(canvas, clearPaint, r);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, RectF rect);
}
