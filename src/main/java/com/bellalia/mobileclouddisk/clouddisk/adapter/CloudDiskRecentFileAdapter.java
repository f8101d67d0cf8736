/*
 * Binds recent-file entries into list rows that show a file logo, its name and a description line.
 * The description starts with the formatted size and may add a direction label and the other
 * party's name. Rows are inflated in onCreateViewHolder and filled in the three-argument
 * onBindViewHolder with the item for that position. Tapping the "more" icon hands that row's item
 * to a listener the caller registers.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.archive.entity.CloudDiskRecentFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskRecentFileAdapter extends BaseRecyclerAdapter<CloudDiskRecentFileAdapter.ViewHolder, CloudDiskRecentFileInfo> {
    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        TextView tvDesc;
        TextView tvName;
        ImageView ivLogo;
        ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }

    }

    /**
     * May stay null, in which case taps on the "more" icon do nothing. It is read when the tap
     * happens rather than at bind time, so setting it after rows are bound still takes effect.
     */
    private onFileOperationListener onFileOperationListener;

    public void setOnFileOperationListener(CloudDiskRecentFileAdapter.onFileOperationListener onFileOperationListener) {
        this.onFileOperationListener = onFileOperationListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_recent_file));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, CloudDiskRecentFileInfo item) {
        item.showLogo(viewHolder.ivLogo);
        viewHolder.tvName.setText(item.getName());
        // The description always begins with the formatted size, so a row with no source name
        // shows only the size.
        StringBuilder desc = new StringBuilder(FileUtils.formatFileSize(item.getSize()));
        // Whether the direction part is added depends only on the source name being non-empty,
        // even for sent files, where the target name is what gets shown.
        if (!TextUtils.isEmpty(item.getSourceName())) {
            desc.append(" | ");
            // For example, a sent file gives size + " | " + the send_to label + target name, and a
            // received one gives size + " | " + the come_from label + source name.
            desc.append(Util.getString(item.isSender() ? R.string.send_to : R.string.come_from));
            desc.append(item.isSender() ? item.getTargetName() : item.getSourceName());
        }
        viewHolder.tvDesc.setText(desc.toString());
        // The listener is set again on every bind because row views are recycled, and each lambda
        // captures the item bound at that moment.
        viewHolder.ivMore.setOnClickListener(v -> {
            if (onFileOperationListener != null) {
                onFileOperationListener.onOperation(item);
            }
        });
    }

    public interface onFileOperationListener {
        void onOperation(CloudDiskRecentFileInfo fileInfo);
    }
}
