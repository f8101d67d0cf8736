/*
 * Draws one line of text and, while rolling, shifts it left on a timed loop until it has fully
 * left the view, then brings it back in from the right edge. The roll runnable reposts itself
 * through the view's queue. continueRoll starts that loop at most once, and stopRoll, also called
 * on detach, ends it. The view sizes itself to the text plus padding.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that scrolls right to left while rolling (the course title of the classroom).
 */
public class MarqueeView extends View {
    /**
     * Two pixels every 30 ms moves the text about 66 pixels per second.
     */
    private static final int STEP_PX = 2;
    private static final long FRAME_MS = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    private float offset;
    private boolean rolling;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            offset += STEP_PX;
            // Past the text width the whole line is left of the start, and -getWidth() puts it
            // just beyond the right edge, since drawing starts at paddingLeft - offset.
            if (offset > getTextWidth()) {
                offset = -getWidth();
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff333333);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        offset = 0;
        // The measured width depends on the text, so a new string needs a new layout; scrolling
        // restarts from the left edge.
        requestLayout();
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public float getTextWidth() {
        return paint.measureText(content);
    }

    public void continueRoll() {
        // The flag stops a second post from running two loops at double speed.
        if (!rolling) {
            rolling = true;
            post(roll);
        }
    }

    public void stopRoll() {
        rolling = false;
        removeCallbacks(roll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        int w = (int) Math.ceil(getTextWidth()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the baseline vertically, where top is negative: with height 60, top -20 and
        // bottom 5, y = (60 - 5 + 20) / 2 = 37.5.
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(content, getPaddingLeft() - offset, y, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRoll();
        super.onDetachedFromWindow();
    }
}
