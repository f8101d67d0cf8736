/*
 * Text view that measures and draws with a bold condensed font from the app's assets. It shifts
 * its drawing up by the gap between the font's top and ascent, which removes the extra space above
 * the glyphs. The asset typeface is set on the paint only for the duration of each measure or
 * draw, and the previous typeface is put back afterwards.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoAscentTextView extends AppCompatTextView {

    private Typeface typeface;

    public NoAscentTextView(Context context) {
        super(context);
        init();
    }

    public NoAscentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoAscentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loaded once per instance; the paint's own typeface is left untouched here.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "DINCond-Bold.otf");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint textPaint = getPaint();
        Typeface old = textPaint.getTypeface();
        textPaint.setTypeface(typeface);
        // Measuring with the same typeface used for drawing keeps the measured size consistent
        // with the drawn text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textPaint.setTypeface(old);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        Typeface old = textPaint.getTypeface();
        textPaint.setTypeface(typeface);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Metrics come from the asset typeface that is drawn. Example: top -30 and ascent -25 move
        // the text up 5 px.
        float fontPadding = fontMetrics.ascent - fontMetrics.top;
        canvas.translate(0, -fontPadding);
        super.onDraw(canvas);
        textPaint.setTypeface(old);
    }
}
