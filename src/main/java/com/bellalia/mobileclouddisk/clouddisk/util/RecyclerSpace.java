package com.bellalia.mobileclouddisk.clouddisk.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of a fixed size between the items of a list, filled with a colour or with a drawable
 * centred in it (e.g. the arrow between breadcrumb folders). Vertical lists get the gap below
 * each item, horizontal ones to its right; it is drawn after every item but the last.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int space;
    private Paint paint;
    private Drawable drawable;
    private int paddingHorizontal;

    public RecyclerSpace(int space, int color) {
        this.space = space;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public RecyclerSpace(int space, Drawable drawable) {
        this.space = space;
        this.drawable = drawable;
    }

    /**
     * Leaves this much of the line blank at both ends (vertical lists).
     */
    public RecyclerSpace setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        return this;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    private int gap(RecyclerView parent) {
        if (drawable != null && isHorizontal(parent)) {
            return Math.max(space * 2 + drawable.getIntrinsicWidth(), space);
        }
        return space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // every item keeps its gap, the last one too: a list does not ask again for the offsets of the item that was
        // last before an insert, and the gap it then lacked put the new item's arrow over its name
        if (isHorizontal(parent)) {
            outRect.set(0, 0, gap(parent), 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            Rect rect;
            if (horizontal) {
                rect = new Rect(child.getRight(), child.getTop(), child.getRight() + gap(parent), child.getBottom());
            } else {
                rect = new Rect(parent.getPaddingLeft() + paddingHorizontal, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - paddingHorizontal, child.getBottom() + space);
            }
            if (drawable != null) {
                int w = Math.min(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : rect.width(), rect.width());
                int h = Math.min(drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : rect.height(), rect.height());
                int left = rect.centerX() - w / 2;
                int top = rect.centerY() - h / 2;
                drawable.setBounds(left, top, left + w, top + h);
                drawable.draw(c);
            } else {
                c.drawRect(rect, paint);
            }
        }
    }
}
