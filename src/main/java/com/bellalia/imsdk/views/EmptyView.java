package com.bellalia.imsdk.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Shows a text in place of an empty list. */
public class EmptyView {
    public static void setViewData(Activity activity, PullToRefreshListView list, String text) {
        TextView empty = new TextView(activity);
        empty.setText(text);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(0xFF999999);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
    }
}
