/*
 * Letter index bar that registers itself as its own letter listener and, for each letter touched,
 * scrolls an attached RecyclerView to that letter's section. setRecyclerView must be called first;
 * until then, or while the adapter is not a SectionIndexer, touches only do what SideBarView does.
 * An optional background resource is applied on touch-down.
 */
package com.bellalia.dccommonlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A–Z 索引条，联动一个 RecyclerView：列表的 adapter 实现 SectionIndexer，
 * 触摸到某字母时滚动到该字母分组的第一行。
 */
public class RecyclerViewSidebar extends SideBarView implements SideBarView.OnTouchingLetterChangedListener {
    private RecyclerView recyclerView;
    private int selectedBackground;

    public RecyclerViewSidebar(Context context) {
        super(context);
        setOnTouchingLetterChangedListener(this);
    }

    public RecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchingLetterChangedListener(this);
    }

    public void setFloatLetterTextView(TextView textView) {
        setTextView(textView);
    }

    public void setSelectedSideBarColor(int drawableRes) {
        selectedBackground = drawableRes;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The background changes only when a resource was set (0 means none), the parent handled
        // the event and it is the first touch; nothing here restores it afterwards.
        if (selectedBackground != 0 && handled && event.getAction() == MotionEvent.ACTION_DOWN) {
            setBackgroundResource(selectedBackground);
        }
        return handled;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
        Object[] sections = indexer.getSections();
        for (int i = 0; i < sections.length; i++) {
            // Sections are compared with equals against the touched letter string, so getSections
            // must return Strings to match; with no match the list stays where it is.
            if (s.equals(sections[i])) {
                int position = indexer.getPositionForSection(i);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // LinearLayoutManager with offset 0 puts the section's first row at the top; other
                // layout managers only scroll it into view.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                return;
            }
        }
    }
}
