/*
 * Draws a run of text inside a rounded rectangle so it looks like a tag or badge. getSize reserves
 * the text width plus padding. draw then paints the rectangle in bgColor using the chosen paint
 * style, which is an outline by default, and draws the text 20 px in from the left edge.
 */
package com.bellalia.microschool.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class BackgroundDrawableSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor = Color.WHITE;
    /**
     * STROKE draws only the rectangle's outline. Pass Paint.Style.FILL to setPaintStyle for a
     * solid background.
     */
    private Paint.Style mStyle = Paint.Style.STROKE;

    public BackgroundDrawableSpan(int bgColor) {
        this.bgColor = bgColor;
    }

    public BackgroundDrawableSpan(int bgColor,int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves 60 px beyond the text, but the rectangle is only 40 px wider than the text. For
        // text 100 px wide, this reports 160. The rectangle spans x to x+140, the text spans x+20
        // to x+120, and 20 px of gap is left after the shape.
        return (int) paint.measureText(text, start, end) + 60;
    }

    public void setPaintStyle(Paint.Style style){
        mStyle = style;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its color and style are saved here and
        // restored.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();

        paint.setColor(bgColor);
        paint.setStyle(mStyle);
        RectF rectF = new RectF(x, top+1, (int) paint.measureText(text, start, end) + 40 + x, bottom-1 );
        canvas.drawRoundRect(rectF, 6,6, paint);

        // The paint still holds bgColor at this point. With the default white textColor, the text
        // is therefore drawn in bgColor, and only a non-white textColor changes it.
        if (textColor != Color.WHITE){
            paint.setColor(textColor);
        }
        // The caller's style is restored before the text is drawn, so the text is not drawn as an
        // outline.
        paint.setStyle(style);
        canvas.drawText(text, start, end, x + 20, y, paint);
        paint.setColor(color);
    }

}
