/*
 * A vertical letter index strip for a ListView. It paints each entry of l in equal rows and maps a
 * touch to a row. It then shows that entry in a popup TextView and scrolls the list to the
 * position a SectionIndexer gives for it. onDraw and onTouchEvent compute the same centred block
 * of rows, so a touch lands on the letter drawn there. setTextView and setListView must supply the
 * popup and the list before the strip is touched, and setCharacters can swap the letters.
 */
package com.bellalia.imsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellalia.imsdk.R;

public class SideBar extends View {
    /**
     * Row height is the view height divided by this count whatever the length of l, so ten letters
     * keep full-size rows and form a shorter block in the middle instead of stretching.
     */
    private static final int MAX_SECTION_COUNT = 27;
    private static final int DEFAULT_VIEW_BACKGROUND = 0x40000000;
    private static final int DEFAULT_FONT_COLOR = 0xff555555;
    private static final int DEFAULT_FONT_SIZE = 11;
    private ListView list;
    private TextView mTextDialog;
    private TextView mDialogText;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private SectionIndexer sectionIndexer = null;
    private int type = 1;
    private int color = 0xff858C94;
    /**
     * Entries are drawn top to bottom and matched by touch; setCharacters replaces the array, and
     * the first character of each entry is what the indexer receives.
     */
    public String[] l = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int choose = -1;
    private Paint letterPaint;
    private float sectionHeight;
    private float sectionFontSize;
    Bitmap mBitmap;
    private float drawBeginY;
    private float drawEndY;
    private int fontColor;
    private Context mContext;

    public SideBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    private DisplayMetrics metrics;
    /**
     * 初始化图标、屏幕参数和画笔
     */
    private void init() {
        mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_scrollbar_search);
        // metrics must be read before initPaints, because sp2px uses it to turn the 11 sp font
        // size into pixels.
        metrics = getResources().getDisplayMetrics();
        initPaints();
    }

    public void setListView(ListView _list, SectionIndexer sectionIndexer) {
        list = _list;
        this.sectionIndexer = sectionIndexer;
    }

    private void initPaints() {
        sectionFontSize=sp2px(DEFAULT_FONT_SIZE);
        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setColor(Color.rgb(154, 154, 154));//字体颜色
        letterPaint.setTypeface(Typeface.DEFAULT_BOLD);//字体   DEFAULT_BOLD为加粗
        letterPaint.setTextSize(sectionFontSize);
    }

    public void setTextView(TextView mDialogText2) {
        mDialogText = mDialogText2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        final int i = (int) event.getY();
        int height = getMeasuredHeight();
        // Rows match onDraw: each is height / 27 (integer division), and the letters form a
        // block centred vertically.
        int rowHeight = height / MAX_SECTION_COUNT;
        // Worked example: height 540 gives 20 px rows; 27 letters fill all 540 px, so beginY is 0
        // and a touch at y 45 maps to row 2, C. With ten letters the block is 200 px and beginY is
        // 170, so a touch above y 170 gives a negative row, which is clamped to 0.
        float beginY = (height - rowHeight * l.length) / 2f;
        int section = (int) ((i - beginY) / rowHeight);  // 根据触摸位置计算字母序号
        if (section >= l.length ) {
            section = l.length -1;
        } else if (section < 0) {
            section = 0;
        }

        // Only down and move show the popup and scroll the list; up, cancel and any other action
        // hide the popup.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            mDialogText.setVisibility(VISIBLE);
            // Row 0 shows the word Search in smaller text instead of its letter, yet still scrolls
            // to the position the indexer returns for that letter.
            if (section == 0) {
                mDialogText.setText("Search");
                mDialogText.setTextSize(16);
            } else {
                mDialogText.setText(String.valueOf(l[section]));
                mDialogText.setTextSize(34);
            }

            // Without an indexer from setListView, the list's adapter is cast to one, so that
            // adapter must implement SectionIndexer.
            if (null == sectionIndexer) {
                sectionIndexer = (SectionIndexer) list.getAdapter();
            }
            // The indexer receives the character code, not the row index; for example, B is passed
            // as 66.
            int char2int = l[section].toCharArray()[0];
            int position = sectionIndexer.getPositionForSection(char2int);
            // When the indexer reports -1, the event is consumed with the list unmoved and the
            // popup still showing.
            if (position == -1) {
                return true;
            }
            list.setSelection(position);
        } else {
            mDialogText.setVisibility(View.INVISIBLE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Consuming every event keeps the move and up events that follow a down coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); // 获取对应宽度
        int viewHeight = getHeight(); // 获取对应高度
        int x = width / 2; // 水平居中位置
        // This uses integer division as onTouchEvent does, so drawn rows and touch rows line up; a
        // 550 px view gives 20 px rows.
        sectionHeight = viewHeight/27; // 获取每一个字母的高度
        sectionFontSize=sp2px(DEFAULT_FONT_SIZE);
        if (l.length > 0) {
            float letterHeight = sectionHeight * l.length;
            drawBeginY = (viewHeight - letterHeight) / 2;
            drawEndY = drawBeginY + (letterHeight);
            // Baseline of the first letter: the top of the centred block, plus half a row, minus
            // half the font size; each later letter sits one row lower.
            float sectionBeginY=viewHeight/2 - letterHeight/2 +sectionHeight/2 - sectionFontSize/2;
            for (int i = 0; i < l.length; i++) {
                canvas.drawText(l[i], x, sectionHeight * i + sectionBeginY, letterPaint);
            }
        }else{
            sectionHeight = 0;
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public SideBar setCharacters(String[] arr) {
        // A null or empty array is ignored and the previous letters are kept; returning this lets
        // calls chain.
        if (arr != null && arr.length != 0) {
            l = arr;
        }
        return this;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }
}
