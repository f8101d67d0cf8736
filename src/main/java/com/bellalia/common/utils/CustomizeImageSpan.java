/*
 * Extends ImageSpan with an ALIGN_FONT_CENTER mode. getSize stretches the line's font metrics so
 * the image fits, and draw places the image's middle on the middle of the font's ascent-to-descent
 * box. Other alignments go straight to ImageSpan.
 */
package com.bellalia.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Image span that can sit centred on the text's font box (ALIGN_FONT_CENTER). */
public class CustomizeImageSpan extends ImageSpan {

    public static final int ALIGN_FONT_CENTER = 2;
    private final int align;

    public CustomizeImageSpan(Context context, int resourceId, int verticalAlignment) {
        // ImageSpan receives ALIGN_BOTTOM in the centered mode, while align keeps the requested
        // value for getSize and draw.
        super(context, resourceId, verticalAlignment == ALIGN_FONT_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        this.align = verticalAlignment;
    }

    public CustomizeImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment == ALIGN_FONT_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        this.align = verticalAlignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        // The line is widened only as much as the image needs. With ascent -30 and descent 10 the
        // center is -10, and a 60px image gives ascent -40 and descent 20.
        if (fm != null && align == ALIGN_FONT_CENTER) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - rect.height() / 2);
            fm.descent = Math.max(pfm.descent, centerY + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
            // The width is the right edge of the drawable's bounds.
            return rect.right;
        }
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (align != ALIGN_FONT_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and (descent + ascent) / 2 is the font's middle relative to it. With
        // -30, 10 and a 60px image, the top lands at y - 40.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        // save and restore keep the translation from leaking into the text drawn after the span.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
