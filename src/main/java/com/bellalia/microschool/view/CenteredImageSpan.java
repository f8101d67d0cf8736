/*
 * getSize widens the span by the padding, so following text starts that much further right. draw
 * places the drawable at x, centred vertically between the line's top and bottom.
 */
package com.bellalia.microschool.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line, with padding (px) after it.
 */
public class CenteredImageSpan extends ImageSpan {
    private final int padding;

    public CenteredImageSpan(Drawable drawable, int padding) {
        super(drawable);
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Relies on the drawable's bounds already being set. With top 0, bottom 60 and a 40 px
        // tall drawable, the offset is 10, so the image covers y 10 to 50.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
