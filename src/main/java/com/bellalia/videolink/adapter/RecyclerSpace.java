/*
 * Adds a fixed gap after every list row and, when built with a colour, paints that gap as a
 * divider. getItemOffsets reserves the gap and onDraw fills the same gap, so both must agree on
 * direction through isVertical. Built with the space only, it leaves paint null and spaces rows
 * without drawing. setPaddingStart returns this, so it can be chained onto the constructor, and it
 * only changes vertical lines.
 */
package com.bellalia.videolink.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list rows, drawn as a divider line when a colour is given; in a vertical list the
 * line can start further in (setPaddingStart).
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint;
    private int paddingStart;

    public RecyclerSpace(int space) {
        this.space = space;
        this.paint = null;
    }

    public RecyclerSpace(int space, int color) {
        this.space = space;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    public RecyclerSpace setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
        return this;
    }

    /**
     * Any layout manager that is not a LinearLayoutManager (GridLayoutManager extends it) is
     * treated as vertical, so its rows get a bottom gap.
     */
    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isVertical(parent)) {
            // Every row gets the gap, the last one included, so a list of 3 rows with space 2
            // grows by 6 pixels.
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // onDraw runs before the rows are drawn, so the bar sits in the reserved gap under
            // them; for a child with bottom 100, bottom margin 0 and space 2, it covers y 100 to
            // 102.
            if (vertical) {
                int top = child.getBottom() + lp.bottomMargin;
                // paddingStart is added on the left whatever the layout direction, and the line
                // runs to the parent's right padding.
                c.drawRect(parent.getPaddingLeft() + paddingStart, top,
                        parent.getWidth() - parent.getPaddingRight(), top + space, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, child.getTop(), left + space, child.getBottom(), paint);
            }
        }
    }
}
