/*
 * Shows BusinessDiskInfo items as a list in which each item's type picks the row. A positive type
 * is a disk row with used and total size and an icon chosen by type. Zero is a heading row with
 * the department name. A negative type is a fixed recent-files row. That row gets its label and
 * icon once in its holder's constructor, so binding skips it.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * 组织（部门）列表
 */
public class OrganizationDiskAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder, BusinessDiskInfo> {

    @Override
    public int getItemViewType(int position) {
        // Only the sign of the item's type matters here: types 1, 2 and 3 all become view type 1,
        // zero becomes 0, and negatives become -1.
        if (getItem(position).getType() > 0) {
            return 1;
        } else if (getItem(position).getType() == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Disk rows and recent-files rows inflate the same layout and differ only in their holder
        // class.
        if (viewType == 1) {
            // 云盘
            return new ViewHolder(inflateView(parent, R.layout.item_organization_disk));
        } else if (viewType == 0) {
            // 名称
            return new NameViewHolder(inflateView(parent, R.layout.item_organization_name));
        } else {
            // 最近文件
            return new RecentFileViewHolder(inflateView(parent, R.layout.item_organization_disk));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, final BusinessDiskInfo item) {
        if (holder instanceof ViewHolder) {
            // 云盘
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The used and total sizes are passed as the item gives them into the xx_xx format
            // string.
            String text = Util.getString(R.string.xx_xx, item.getUsedSize(), item.getTotalSpaceSize());
            viewHolder.tvDiskSize.setText(text);
            viewHolder.tvDiskName.setText(item.getDepartmentName());
            // Type 1 and any positive type other than 2 or 3 get the same cloud icon.
            if (item.getType() == 1) {
                viewHolder.tvDiskName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_cloud), null, null, null);
            } else if (item.getType() == 2) {
                viewHolder.tvDiskName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_clouddisk), null, null, null);
            } else if (item.getType() == 3) {
                viewHolder.tvDiskName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_union_cloud_default), null, null, null);
            } else {
                viewHolder.tvDiskName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_cloud), null, null, null);
            }
        } else if (holder instanceof NameViewHolder) {
            // 名称
            NameViewHolder viewHolder = (NameViewHolder) holder;
            viewHolder.tvOrganizationName.setText(item.getDepartmentName());
        }
    }

    /**
     * Holder for disk rows. It and RecentFileViewHolder implement the IClickViewHolder marker; the
     * heading holder does not.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        TextView tvDiskName;
        TextView tvDiskSize;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDiskName = itemView.findViewById(R.id.tv_disk_name);
            tvDiskSize = itemView.findViewById(R.id.tv_disk_size);
        }
    }

    /**
     * 标题名称
     */
    public class NameViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrganizationName;

        public NameViewHolder(View itemView) {
            super(itemView);
            tvOrganizationName = itemView.findViewById(R.id.tv_organization_name);
        }
    }

    /**
     * 最近文件
     */
    public class RecentFileViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        TextView tvDiskName;
        TextView tvDiskSize;

        public RecentFileViewHolder(View itemView) {
            super(itemView);
            tvDiskName = itemView.findViewById(R.id.tv_disk_name);
            // The fixed label and icon are set once here because onBindViewHolder has no branch
            // for this holder. tvDiskSize keeps whatever the layout gives it.
            tvDiskName.setText(Util.getString(R.string.cloud_disk_recent_file));
            tvDiskName.setCompoundDrawables(Util.getDrawable(R.drawable.icon_recentfile), null, null, null);
            tvDiskSize = itemView.findViewById(R.id.tv_disk_size);
        }
    }
}
