/*
 * Shows file search results with the search key highlighted inside each file name. Under the name
 * it shows either the file's catalog or its size and creation time. HeaderAndFooterAdapter passes
 * content rows to onCreateContentViewHolder and onBindContentViewHolder, and the "more" controls
 * in each row are shown or hidden by the isOperation flag. A non-null key must be set with setKey
 * before rows bind, since binding calls indexOf and length on it.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskSearchFileAdapter extends HeaderAndFooterAdapter<CloudDiskSearchFileAdapter.ViewHolder, CloudDiskFileInfo> {
    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvPath;
        View viewMore;
        ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPath = (TextView) itemView.findViewById(R.id.tv_path);
            viewMore = itemView.findViewById(R.id.view_more);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }

    }

    /**
     * Starts true. setOperation rebinds every row through notifyDataSetChanged, so a change to the
     * flag updates the rows already on screen.
     */
    private boolean isOperation = true;

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
        notifyDataSetChanged();
    }

    private OnFileOperationListener onFileOperationListener;

    public void setOnFileOperationListener(OnFileOperationListener onFileOperationListener) {
        this.onFileOperationListener = onFileOperationListener;
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_search));
    }
    
    @Override
    public void onBindContentViewHolder(ViewHolder viewHolder, int position, CloudDiskFileInfo item) {

        item.showLogo(viewHolder.ivLogo);
        // If the key is empty, indexOf returns 0 and the end is also 0, so the span has zero
        // length and nothing is colored.
        int index = item.getName().indexOf(key);
        // Highlight from the start when the key is not found in the name
        if (index == -1) {
            index = 0;
        }

        SpannableStringBuilder name = new SpannableStringBuilder(item.getName());
        // The end is clamped to the name's length so the span stays in bounds when the key isn't
        // found. For example, name "report.pdf" with key "port" gives index 2 and end 6, which
        // colors "port". Key "xyz" on name "ab" falls back to index 0, and end becomes min(3, 2) =
        // 2.
        int end = Math.min(index + key.length(), name.length());
        name.setSpan(new ForegroundColorSpan(Util.getColor(R.color.color_4398fc)), index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.tvName.setText(name);

        // When the catalog is empty the line shows the size and the formatted creation time;
        // otherwise it shows only the catalog.
        if (TextUtils.isEmpty(item.getCatalog())) {
            viewHolder.tvPath.setText(FileUtils.formatFileSize(item.getSize()) + " " + TimeUtils.f_long_3_str(item.getCreateTime()));
        } else {
            viewHolder.tvPath.setText(item.getCatalog());
        }

        // The icon and its larger touch area are always shown or hidden together. The click
        // listener sits on viewMore, so while it is GONE the row offers no operation tap.
        viewHolder.ivMore.setVisibility(isOperation ? View.VISIBLE : View.GONE);
        viewHolder.viewMore.setVisibility(isOperation ? View.VISIBLE : View.GONE);
        viewHolder.viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFileOperationListener != null) {
                    onFileOperationListener.onOperation(item);
                }
            }
        });

    }

    /**
     * Changing the key through setKey does not refresh any rows, so the caller must notify the
     * adapter for the new highlight to appear.
     */
    public String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public interface OnFileOperationListener {
        void onOperation(CloudDiskFileInfo fileInfo);
    }



}
