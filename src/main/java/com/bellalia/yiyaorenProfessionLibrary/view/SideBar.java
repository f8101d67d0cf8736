package com.bellalia.yiyaorenProfessionLibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.bellalia.dccommonlib.views.SideBarView;

/**
 * The A-Z index bar bound to a list: touching a letter scrolls the list to the first row of that
 * letter, found through the list adapter's SectionIndexer.
 */
public class SideBar extends SideBarView {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListView(final ListView list) {
        setOnTouchingLetterChangedListener(letter -> {
            Adapter adapter = list.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionIndexer) || letter == null || letter.isEmpty()) {
                return;
            }
            int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
            if (position != -1) {
                list.setSelection(position);
            }
        });
    }
}
