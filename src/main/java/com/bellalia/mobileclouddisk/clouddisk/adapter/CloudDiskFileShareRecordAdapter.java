/*
 * Lists the users recorded for a share, each with a round avatar, their name and their time in the
 * get_time_xx text. Each row is inflated from its own record layout.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.ShareUserInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskFileShareRecordAdapter extends BaseRecyclerAdapter<CloudDiskFileShareRecordAdapter.ViewHolder, ShareUserInfo> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.item_cloud_disk_file_share_record));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, ShareUserInfo shareUserInfo) {
        // An empty avatar name falls back to the default head icon, and both paths apply
        // CircleTransform so every avatar is round. getUser must not return null here.
        if (TextUtils.isEmpty(shareUserInfo.getUser().getHeadPicFileName())) {
            Glide.with(holder.ivLogo.getContext()).load(R.drawable.default_head_icon)
                    .transform(new CircleTransform()).into(holder.ivLogo);
        } else {
            Glide.with(holder.ivLogo.getContext()).load(shareUserInfo.getUser().getHeadPicFileName())
                    .transform(new CircleTransform()).into(holder.ivLogo);
        }
        holder.tvName.setText(shareUserInfo.getUser().getName());
        // The time is formatted to year-month-day-hour-minute before being put into the string.
        holder.tvTime.setText(Util.getString(R.string.get_time_xx,TimeUtils.long_to_yMdHm_str(shareUserInfo.getCreateTime())));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);

        }
    }
}
