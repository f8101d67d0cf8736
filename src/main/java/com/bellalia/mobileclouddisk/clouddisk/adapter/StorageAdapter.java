/*
 * Binds StorageInfo items to rows of the item_select_storage layout for a RecyclerView. The base
 * adapter supplies each position's item to onBindViewHolder, which fills the name, an icon chosen
 * by isExtend(), and a used-of-total size line.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class StorageAdapter extends BaseRecyclerAdapter<StorageAdapter.ViewHolder, StorageInfo> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row creation is left to the base adapter's inflateView, and the holder looks up its
        // three child views once here.
        return new ViewHolder(inflateView(parent, R.layout.item_select_storage));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, StorageInfo item) {
        holder.tvName.setText(item.getName());
        // isExtend() true shows ic_local_disk, and false shows ic_sd_card.
        holder.ivLogo.setImageResource(item.isExtend() ? R.drawable.ic_local_disk : R.drawable.ic_sd_card);
        // Used size goes into the first slot of the xx_xx format string and total size into the
        // second, each formatted by FileUtils.
        holder.tvSize.setText(Util.getString(R.string.xx_xx,
                FileUtils.formatFileSize(item.getUseSize()),
                FileUtils.formatFileSize(item.getSize())));
    }

    /**
     * Implements IClickViewHolder, so rows can take part in the base adapter's click handling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {

        ImageView ivLogo;
        TextView tvName;
        TextView tvSize;

        public ViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.iv_logo);
            tvName = view.findViewById(R.id.tv_name);
            tvSize = view.findViewById(R.id.tv_size);
        }
    }
}
