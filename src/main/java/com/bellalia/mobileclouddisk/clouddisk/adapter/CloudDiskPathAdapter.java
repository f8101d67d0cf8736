/*
 * Shows a breadcrumb of path segment names as single-line text views. The last segment is in the
 * accent colour and earlier ones are grey. Because colour depends on which item is last, insert
 * and both remove methods also refresh the item before the change, so its colour is redone when it
 * stops or starts being last.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskPathAdapter extends BaseRecyclerAdapter<CloudDiskPathAdapter.ViewHolder, String> {
    public CloudDiskPathAdapter() {
    }

    @Override
    public int insert(String mData) {
        int i = super.insert(mData);
        notifyItemChanged(i - 1);
        return i;
    }

    @Override
    public void remove(int position) {
        super.remove(position);
        // After removing at position 3, item 2 becomes last and is rebound in the accent colour.
        notifyItemChanged(position - 1);
    }

    @Override
    public void remove(int positionStart, int itemCount) {
        super.remove(positionStart, itemCount);
        notifyItemChanged(positionStart - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(Util.dipToPx(10), 0, Util.dipToPx(10), 0);
        // Capped at 100dp with an end ellipsis, so a long folder name is truncated instead of
        // widening the bar.
        textView.setMaxWidth(Util.dipToPx(100));
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, String s) {
        holder.tvItem.setText(s);
        if (position != getItemCount() - 1) {
            holder.tvItem.setTextColor(Util.getColor(R.color.color_999999));
        } else {
            holder.tvItem.setTextColor(Util.getColor(R.color.color_4D7CFE));
        }
        // The first segment has no start padding, so it lines up with the bar's edge. Padding is
        // set on every bind because holders are recycled between positions.
        if (position == 0) {
            holder.tvItem.setPadding(0, 0, Util.dipToPx(10), 0);
        } else {
            holder.tvItem.setPadding(Util.dipToPx(10), 0, Util.dipToPx(10), 0);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        TextView tvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView;
        }
    }
}
