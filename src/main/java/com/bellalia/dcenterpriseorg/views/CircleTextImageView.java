/*
 * Circular avatar that can draw centered text over its image or fill colour. setText and
 * setTextColor store the value and call invalidate, and onDraw paints the text after the parent
 * has drawn the circle, so the text lies on top. Text size and baseline are worked out from the
 * current view size on every draw.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形头像，可在填充色上居中画一段文字（如姓名最后一个字）。
 */
public class CircleTextImageView extends CircleImageView {
    /**
     * The paint is shared by every draw; init sets it to white and centered, and setTextColor
     * changes its colour later.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public CircleTextImageView(Context context) {
        super(context);
        init();
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFillColor(int color) {
        setCircleBackgroundColor(color);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            // Text height is 40% of the shorter side, e.g. a 100x80 view gets 32px text.
            textPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.4f);
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down far enough for the glyphs to sit centered on the view's middle line.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
