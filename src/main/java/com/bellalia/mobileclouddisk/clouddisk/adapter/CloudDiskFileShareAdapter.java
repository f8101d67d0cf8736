/*
 * Lists files and shares in one linear row layout. FileShareInfo entries show their expiry state
 * and a more button that reports the share and the tapped view to the listener. Other BaseFile
 * entries show their time and no button. A deleted share is drawn in red, with its name
 * re-anchored to the logo because the time line is hidden. setOperation stores a flag and rebinds
 * every row.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskFileShareAdapter extends HeaderAndFooterAdapter<CloudDiskFileShareAdapter.ViewHolder, BaseFile> {

    private onFileOperationListener onFileOperationListener;
    private boolean isOperation = true;

    public boolean isOperation() {
        return isOperation;
    }

    public void setOperation(boolean operation) {
        isOperation = operation;
        notifyDataSetChanged();
    }


    public void setOnFileOperationListener(CloudDiskFileShareAdapter.onFileOperationListener listener) {
        this.onFileOperationListener = listener;
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(inflateView(parent, R.layout.item_cloud_disk_file));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, BaseFile baseFile) {
        holder.tvName.setText(baseFile.getFileName());
        // The cast requires the row layout to place tvName in a ConstraintLayout. The params are
        // edited in place and applied by the requestLayout below.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.tvName.getLayoutParams();
        // Constraining both top and bottom to the logo centres the name vertically while the time
        // line is gone.
        if (baseFile instanceof FileShareInfo && ((FileShareInfo) baseFile).isDelete()) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvName.setTextColor(Util.getColor(R.color.color_e15442));
            layoutParams.topToTop = R.id.iv_logo;
            layoutParams.bottomToBottom = R.id.iv_logo;
        } else {
            holder.tvName.setTextColor(Util.getColor(R.color.color_171717));
            holder.tvTime.setVisibility(View.VISIBLE);
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
        holder.tvName.requestLayout();
        if (baseFile.isFile()) {
            holder.tvSize.setVisibility(View.VISIBLE);
            holder.tvSize.setText(FileUtils.formatFileSize(baseFile.getSize()));
        } else {
            holder.tvSize.setVisibility(View.GONE);
        }
        if (baseFile instanceof FileShareInfo) {
            FileShareInfo fileShareInfo = (FileShareInfo) baseFile;
            // A disabled share shows expired, whatever its expiry time. An expiry time of 0 means
            // permanent. Anything else is formatted into the expire_time_xx text.
            if (!fileShareInfo.isEnable()) {
                holder.tvTime.setText(Util.getString(R.string.expired));
            } else if (fileShareInfo.getExpireTime() == 0) {
                holder.tvTime.setText(Util.getString(R.string.permanent));
            } else {
                holder.tvTime.setText(Util.getString(R.string.expire_time_xx, TimeUtils.long_to_yMdHm_str(fileShareInfo.getExpireTime())));
            }
            holder.ivMore.setVisibility(View.VISIBLE);

            // The listener is called without a null check, so setOnFileOperationListener must be
            // called before a share row's button can be tapped.
            holder.viewMore.setOnClickListener(v -> {
                onFileOperationListener.onOperation(fileShareInfo, v);
            });
        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(TimeUtils.f_long_3_str(baseFile.getTime()));
            holder.ivMore.setVisibility(View.GONE);
            // The click listener is cleared so that a holder recycled from a share row does not
            // keep its callback.
            holder.viewMore.setOnClickListener(null);
        }
        baseFile.showLogo(holder.ivLogo);

    }

    public class LinearViewHolder extends ViewHolder {
        private LinearViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvSize;
        TextView tvTime;
        TextView tvSource;
        ImageView ivMore;
        View viewMore;
        CheckBox cbCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSource = itemView.findViewById(R.id.tv_source);
            ivMore = itemView.findViewById(R.id.iv_more);
            viewMore = itemView.findViewById(R.id.view_more);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }

    /**
     * The anchor is the more view that was tapped.
     */
    public interface onFileOperationListener {
        void onOperation(FileShareInfo info, View anchor);
    }

}
