/*
 * Draws a column of index labels from the array b, centred horizontally and vertically, and turns
 * touches on that column into label selections. onDraw divides the height into 27 equal cells and
 * records the drawn band in drawBeginY and drawEndY. onTouchEvent uses that band and
 * getSectionIndex to map the finger's y to a label. It then reports the label to the listener,
 * shows it in the optional TextView, and hides that TextView on release. Touch mapping therefore
 * depends on the layout from the most recent draw.
 */
package com.bellalia.dccommonlib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * SideBar is a custom view that draws index letters stacked vertically, centred in the view.
 * Touching or dragging over it reports the letter under the finger, so a list can jump to that section.
 */
public class SideBarView extends View {

    private static final int DEFAULT_FONT_COLOR = 0xff555555;
    private static final int DEFAULT_VIEW_BACKGROUND = 0X40000000;
    private static final int DEFAULT_FONT_SIZE = 11;
    private static final int MAX_SECTION_COUNT = 27;

    public String[] b = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"
    };
    private int choose = -1;

    private Paint letterPaint;
    /**
     * Not read by any code here; sectionHeight is what drawing and hit-testing use.
     */
    float singleHeight = 16 * 3;
    private float sectionHeight;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    /*Draw Options*/
    private int fontColor;
    private float sectionFontSize;

    private float drawBeginY;
    private float drawEndY;

    private DisplayMetrics metrics;

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public SideBarView(Context context) {
        super(context);
        initAttributes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int colume = width / 2;
        // Integer division fixes the cell size to a 27-row grid whatever b.length is, e.g. height
        // 540 gives 20 per cell, and leftover pixels are dropped.
        sectionHeight = height / MAX_SECTION_COUNT;
        sectionFontSize = sp2px(DEFAULT_FONT_SIZE);
        if (b.length > 0) {
            float realHeight = sectionHeight * b.length;
            // Centres the used cells: with 10 labels and 20-pixel cells, realHeight is 200 and the
            // band runs from 170 to 370 in a 540-pixel view.
            drawBeginY = (height - realHeight) / 2;
            drawEndY = drawBeginY + realHeight;
            // Puts the first baseline at the middle of the first cell plus half the font size, so
            // glyphs sit roughly centred in each cell.
            float baseLine = (height / 2 - realHeight / 2) + sectionHeight / 2 + sectionFontSize / 2;
            for (int i = 0; i < b.length; i++) {
                canvas.drawText(b[i], colume, sectionHeight * i + baseLine, letterPaint);
            }
        } else {
            sectionHeight = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        final float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the drawn band is consumed; presses above or below fall
                // through to the default View handling.
                if (!(y < drawBeginY) && !(y > drawEndY)) {
                    setBackgroundColor(0);
                    if (mTextDialog != null) {
                        mTextDialog.setVisibility(VISIBLE);
                    }
                    showFloatView(y, listener);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0);
                // Clears the selection and redraws on release or cancel, and the TextView is
                // hidden until the next press.
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging outside the band stops updating the selection but keeps the last
                // reported label.
                if (!(y < drawBeginY) && !(y > drawEndY)) {
                    showFloatView(y, listener);
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called for every in-band down and move event, so the listener can receive the same label
     * repeatedly while the finger stays in one cell.
     */
    private void showFloatView(float y, OnTouchingLetterChangedListener listener) {
        int c = getSectionIndex(y);
        if (listener != null) {
            listener.onTouchingLetterChanged(b[c]);
        }
        if (mTextDialog != null) {
            mTextDialog.setText(b[c]);
            mTextDialog.setVisibility(View.VISIBLE);
        }
        choose = c;
        invalidate();
    }

    private int getSectionIndex(float y) {
        // Example: drawBeginY 170 and cell 20 with y 215 gives (45/20)=2, the third label; the
        // clamps keep y exactly at drawEndY, or float rounding, inside 0..b.length-1.
        int realIndex = (int) ((y - drawBeginY) / sectionHeight);
        if (realIndex <= 0) {
            realIndex = 0;
        } else if (realIndex >= b.length) {
            realIndex = b.length - 1;
        }
        return realIndex;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * call setCharacters method  in external,you can define your own characters;
     * a null or empty array leaves the current characters unchanged
     *
     * @param characters the index letters to show
     * @return this view
     */
    public SideBarView setCharacters(String[] characters) {
        // Chainable; a replacement array takes effect in layout on the next onDraw.
        if (characters != null && characters.length != 0) {
            this.b = characters;
        }
        return this;
    }

    private void initAttributes() {
        metrics = getResources().getDisplayMetrics();
        initPaints();
    }

    private void initPaints() {
        sectionFontSize = sp2px(DEFAULT_FONT_SIZE);
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setColor(Color.rgb(154, 154, 154));
        letterPaint.setTypeface(Typeface.DEFAULT_BOLD);
        letterPaint.setTextSize(sectionFontSize);
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(final String s);
    }

    private float sp2px(float sp) {
        // Converts scaled pixels using the metrics cached at construction, e.g. 11sp at a scaled
        // density of 3 yields 33 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

}
