/*
 * Feeds search-history entries to an adapter-backed view, showing each entry's name in a
 * single-line, centred, tag-styled TextView built in code. setList swaps the backing list and
 * clear empties it. Both call notifyDataSetChanged so the view redraws.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<SearchHistoryInfo> list = new ArrayList<>();
    private Context context;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so a later clear() also empties the caller's
     * list. Passing null makes getCount throw on its next call.
     */
    public void setList(List<SearchHistoryInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Caps the visible entries at 10. Fifteen entries show 10 and four entries show 4, so only
     * positions 0 to 9 are ever requested.
     */
    @Override
    public int getCount() {
        return list.size() <= 10 ? list.size() : 10;
    }

    @Override
    public SearchHistoryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Styling is applied only when a new view is built. A recycled convertView gets just its text
     * reset, so any new style must go in the null branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvContent = null;
        if (convertView == null) {
            tvContent = new TextView(context);
            tvContent.setTextColor(Util.getColor(R.color.color_171717));
            tvContent.setGravity(Gravity.CENTER);
            tvContent.setMaxLines(1);
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            // Sizes are given in dp and converted to pixels, so the 16 and 5 padding stay the same
            // physical size across screen densities.
            tvContent.setPadding(Util.dipToPx(16), Util.dipToPx(5), Util.dipToPx(16), Util.dipToPx(5));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = Util.dipToPx(10);
            layoutParams.setMargins(margin, margin, margin, margin);
            tvContent.setLayoutParams(layoutParams);
            tvContent.setBackgroundResource(R.drawable.shape_search_tag_bg);
        } else {
            tvContent = (TextView) convertView;
        }
        tvContent.setText(getItem(position).getName());
        return tvContent;
    }

}
