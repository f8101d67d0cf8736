/*
 * Draws a filled dot centred just below a calendar day's text line, on top of a white disc one
 * pixel wider so the dot stands out from what lies beneath; the paint's colour is saved first and
 * restored at the end so later drawing with the same paint is unaffected.
 */
package com.bellalia.microschool.view.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Display a small dot on the bottom of a calendar day
 */
public class DotSpan implements LineBackgroundSpan {

    public static final float DEFAULT_RADIUS = 3;

    private final float radius;
    private final int color; //如果要多种颜色，需另写SPAN;这里之加一种颜色


    public DotSpan() {
        this.radius = DEFAULT_RADIUS;
        this.color = 0;
    }

    public DotSpan(int color) {
        this.radius = DEFAULT_RADIUS;
        this.color = color;
    }

    public DotSpan(float radius) {
        this.radius = radius;
        this.color = 0;
    }

    public DotSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(
            Canvas canvas, Paint paint,
            int left, int right, int top, int baseline, int bottom,
            CharSequence charSequence,
            int start, int end, int lineNum
    ) {
        int oldColor = paint.getColor();

        paint.setColor(Color.WHITE);
        // Integer division: left 0 and right 41 give a centre x of 20; with bottom 50 and radius 3
        // the centre y is 53, so the white disc has radius 4 and the dot radius 3.
        float ocx = (left + right) / 2;
        float ocy = bottom + radius;
        canvas.drawCircle(ocx, ocy, radius + 1, paint);

        // A color of 0 skips this, so the dot is drawn in the white set above.
        if (color != 0) {
            paint.setColor(color);
        }
        float cx = (left + right) / 2;
        float cy = bottom + radius;
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(oldColor);
    }
}
