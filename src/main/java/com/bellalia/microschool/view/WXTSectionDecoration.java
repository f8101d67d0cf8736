/*
 * Reserves a header gap above the first item of each group in a RecyclerView and draws over it a
 * white band holding the group's title, a coloured marker bar and a divider line. A
 * DecorationCallback supplies each position's group id and title, and group id "-1" or an empty
 * title means no header. The topmost visible group's header stays pinned at the top until that
 * group's last item scrolls above it, which then pushes the header up.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;

public class WXTSectionDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "SectionDecoration";
    private DecorationCallback callback;

    private Paint paint;
    private int topGap;
    private TextPaint textPaint;
    /**
     * 文字纵向偏移
     */
    private float mTextAlignY;

    /**
     * 文首边距
     */
    private int mTextLeft;

    /**
     * 标记显示的矩形范围
     */
    private Paint mMarkerViewPaint;
    private int mMarkerViewLeft;
    private int mMarkerViewRight;
    private int mMarkerViewHeight;
    private int mMarkerViewTop;
    /**
     * 分隔线
     */
    private Paint mLinePaint;

    public WXTSectionDecoration(Context context, DecorationCallback decorationCallback) {
        super();
        Resources res = context.getResources();
        callback = decorationCallback;
        paint = new Paint();
        paint.setColor(res.getColor(R.color.white));

        // Height of the header band and of the gap left above each group's first item.
        topGap = res.getDimensionPixelSize(R.dimen.wxt_home_index_height);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // mTextAlignY lifts the baseline by half the unused band height, e.g. a 40px band with
        // 20px text puts it 10px above the band's bottom.
        float textSize = res.getDimensionPixelSize(R.dimen.wxt_home_index_text_size);
        textPaint.setTextSize(textSize);
        textPaint.setColor(res.getColor(R.color.wxt_text_black));
        //文字相对父类的偏移量
        mTextAlignY = (topGap - textSize) / 2;
        //距离左边边距
        mTextLeft = res.getDimensionPixelSize(R.dimen.wxt_home_index_text_margin_left);


        mMarkerViewPaint = new Paint();
        mMarkerViewPaint.setAntiAlias(true);
        mMarkerViewPaint.setColor(res.getColor(R.color.wxt_text_blue));
        //标记的左边位置
        mMarkerViewLeft = res.getDimensionPixelSize(R.dimen.wxt_home_index_mark_margin_left);
        mMarkerViewRight = mMarkerViewLeft + res.getDimensionPixelSize(R.dimen.wxt_home_index_mark_width);
        //标记的高度
        mMarkerViewHeight = res.getDimensionPixelSize(R.dimen.wxt_home_index_mark_height);
        // Equal space above and below the marker, e.g. a 40px band with a 16px marker leaves 12px
        // on each side.
        mMarkerViewTop = (topGap - mMarkerViewHeight) / 2;


        mLinePaint = new Paint();
        mLinePaint.setColor(res.getColor(R.color.split_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A position gets topGap only when it starts a group that has a title; group "-1" returns
        // before touching outRect.
        int position = parent.getChildAdapterPosition(view);
        String groupId = callback.getGroupId(position);
        if (groupId.equals("-1")) return;
        if (position == 0 || isFirstInGroup(position)) {// 同组的第一个才添加padding
            outRect.top = topGap;
            String gName = callback.getGroupFirstLine(position);
            if (TextUtils.isEmpty(gName)) {
                outRect.top = 0;
            }
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // size bounds the lookup of position + 1 below.
        int size = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Starting at "-1" lets the first visible child draw its group's header; later children
        // draw one only where the group changes.
        String preGroupId, groupId = "-1";
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            preGroupId = groupId;
            groupId = callback.getGroupId(position);
            if (groupId.equals("-1") || groupId.equals(preGroupId)) continue;
            String textLine = callback.getGroupFirstLine(position);
            if (TextUtils.isEmpty(textLine)) continue;

            int viewBottom = view.getBottom();
            // The band's bottom edge is the item's top while the header is fully visible, and
            // never less than topGap, so it stays pinned once the item scrolls above it.
            float textY = Math.max(topGap, view.getTop());
            // If this is the group's last item and its bottom rises above the pinned edge, the
            // band follows it, e.g. topGap 40 and bottom 25 draw the band from -15 to 25.
            if (position + 1 < size) {//下一个和当前不一样移动当前
                String nextGroupId = callback.getGroupId(position + 1);
                if (!nextGroupId.equals(groupId) && viewBottom < textY) {
                    textY = viewBottom;
                }
            }

            c.drawRect(left, textY - topGap, right, textY, paint);
            //绘制文字
            c.drawText(textLine,
                    mTextLeft + left,
                    textY - mTextAlignY,
                    textPaint
            );


            //矩形偏移
            float top = textY - mMarkerViewTop - mMarkerViewHeight;
            c.drawRect(mMarkerViewLeft + left,
                    top,
                    mMarkerViewRight + left,
                    textY - mMarkerViewTop,
                    mMarkerViewPaint);
            //分隔线
            c.drawLine(0, textY, right, textY, mLinePaint);
        }
    }

    /**
     * True for position 0 or where the previous position's group id differs, compared with equals.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            String preGroupId = callback.getGroupId(pos - 1);
            String groupId = callback.getGroupId(pos);
            return !preGroupId.equals(groupId);
        }

    }


    /**
     * Maps adapter positions to a group id and to the title drawn in that group's header.
     */
    public interface DecorationCallback {

        String getGroupFirstLine(int pos);

        String getGroupId(int pos);
    }

}
