/*
 * Feeds a horizontal row of path segments with one code-built TextView per string. The first
 * segment gets its own color and only right padding; every later segment is grey and padded on
 * both sides. Its holder implements IClickViewHolder, so segment taps reach the base item-click
 * listener.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * Description：顶部路径栏
 */

public class ChooseFilePathAdapter extends BaseRecyclerAdapter<ChooseFilePathAdapter.ViewHolder, String> {


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Wrap-content width lets each segment take the width of its own text, and match-parent
        // height fills the bar.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, String data) {
        holder.tvName.setText(data);
        // The first segment has no left padding, so it lines up with the bar's start edge.
        if (position == 0) {
            holder.tvName.setTextColor(com.bellalia.mobileclouddisk.clouddisk.util.Util.getColor(R.color.color_4398fc));
            holder.tvName.setPadding(0, 0, Util.dipToPx(8), 0);
        } else {
            holder.tvName.setTextColor(com.bellalia.mobileclouddisk.clouddisk.util.Util.getColor(R.color.color_999999));
            holder.tvName.setPadding(Util.dipToPx(8), 0, Util.dipToPx(8), 0);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view;
        }
    }
}
