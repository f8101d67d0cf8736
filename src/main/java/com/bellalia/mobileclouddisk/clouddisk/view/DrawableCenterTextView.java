/*
 * Centers the left compound drawable together with the text by shifting the canvas before the
 * normal draw; with no left drawable it draws exactly as its superclass does.
 */
package com.bellalia.mobileclouddisk.clouddisk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description: 画布居中的TextView
 */
public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables() is the left drawable; top, right and bottom drawables
        // play no part in the offset.
        Drawable drawableLeft=getCompoundDrawables()[0];
        if(drawableLeft!=null){
            //画布偏移
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth=0;
            drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            //左右偏移
            canvas.translate((getWidth()-bodyWidth)/2, 0);
        }
        super.onDraw(canvas);
    }
}
