/*
 * Draws two dots below a calendar day's text, the charge colour on the left and the sign colour on
 * the right, each over a white disc one pixel wider; both white discs are drawn before the
 * coloured dots, and the paint's colour is restored at the end.
 */
package com.bellalia.microschool.view.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.utils.WXTColorUtils;

/**
 * Display two small dots on the bottom of a calendar day
 */
public class HostedAndSignSpan implements LineBackgroundSpan {

    /**
     * Computed once when the class loads, so the application context must be available before the
     * class is first used.
     */
    private static final int DEFAULT_RADIUS = DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 3);

    private int radius;


    public HostedAndSignSpan() {
        this.radius = DEFAULT_RADIUS;
    }


    public HostedAndSignSpan(int radius) {
        this.radius = radius;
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
        // Both dots sit 4 dp either side of the centre; if 4 dp were 8 px and 3 dp 6 px, left 0
        // and right 40 would place them at x 12 and 28, each over a white disc of radius 7.
        int cx0 = (left + right) / 2;
        float ocx0 = cx0 - DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 4);
        float ocy0 = bottom + radius;
        canvas.drawCircle(ocx0, ocy0, radius + 1, paint);
        float ocx1 = cx0 + DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 4);
        float ocy1 = bottom + radius;
        canvas.drawCircle(ocx1, ocy1, radius + 1, paint);
        paint.setColor(WXTColorUtils.getChargeColor());
        float cx = cx0 - DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 4);
        float cy = bottom + radius;
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(WXTColorUtils.getSignColor());
        float cx1 = cx0 + DisplayUtil.dip2px(MicroSchool.getApplicationContext(), 4);
        float cy1 = bottom + radius;
        canvas.drawCircle(cx1, cy1, radius, paint);
        paint.setColor(oldColor);
    }
}
