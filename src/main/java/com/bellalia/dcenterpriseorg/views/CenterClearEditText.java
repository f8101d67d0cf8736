/*
 * Extends ClearEditText so that its left compound drawable and hint text are drawn as one
 * horizontally centred group. It does this by shifting the canvas before the normal drawing runs.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bellalia.common.widget.ClearEditText;

public class CenterClearEditText extends ClearEditText {
    public CenterClearEditText(Context context) {
        super(context);
    }

    public CenterClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables returns the left, top, right and bottom slots. Only the left one,
        // index 0, decides whether to shift.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                Paint paint = this.getPaint();
                String hintText = getHint() == null ? "" : getHint().toString();
                float hintTextWidth = paint.measureText(hintText);
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float drawablePadding = getCompoundDrawablePadding();
                float totalWidth = drawableWidth + drawablePadding + hintTextWidth;
                // Example: a 600 px view, a 40 px icon, 10 px padding and a 150 px hint give a
                // total of 200, so the canvas moves (600 - 200) / 2 = 200 px right. The width is
                // always measured from the hint, so typed text is shifted by the same amount.
                canvas.translate((this.getWidth() - totalWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
