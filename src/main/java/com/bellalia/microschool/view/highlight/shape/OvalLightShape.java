/*
 * Clears the oval inscribed in the target bounds grown by dx and dy; without them, the target's
 * corners stay dimmed.
 */
package com.bellalia.microschool.view.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An oval hole around the highlighted view.
 */
public class OvalLightShape extends BaseLightShape {

    public OvalLightShape() {
        super();
    }

    public OvalLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawOval(rect, paint);
    }
}
