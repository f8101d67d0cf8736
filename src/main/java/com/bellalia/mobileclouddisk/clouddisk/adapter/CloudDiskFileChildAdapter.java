/*
 * Shows small thumbnails of a folder's children inside a grid cell, at most four of them. Each
 * item is a 40dp ImageView with a 5dp top margin, built in code rather than inflated. Images other
 * than tif are loaded from their URL with a resize query and cropped. Every other entry shows its
 * suffix icon centred inside.
 */
package com.bellalia.mobileclouddisk.clouddisk.adapter;

import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class CloudDiskFileChildAdapter extends BaseRecyclerAdapter<CloudDiskFileChildAdapter.ViewHolder, CloudDiskFileInfo> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(Util.dipToPx(40), Util.dipToPx(40));
        layoutParams.topMargin = Util.dipToPx(5);
        imageView.setLayoutParams(layoutParams);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, CloudDiskFileInfo cloudDiskFileInfo) {
        // The MIME type comes from the suffix through Android's MimeTypeMap, not from the entry.
        // It is null for an unknown suffix, which sends the entry to the icon branch.
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(cloudDiskFileInfo.getSuffix());
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(cloudDiskFileInfo.getSuffix())) {
            // The scale type is set in both branches because holders are recycled between image
            // and icon entries.
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.ivLogo.getContext()).load(cloudDiskFileInfo.getUrl() + "?imageView2/3/h/100/w/100")
                    .error(R.drawable.im_image_fail_icon)
                    .into(holder.ivLogo);
        } else {
            holder.ivLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(holder.ivLogo.getContext()).load(cloudDiskFileInfo.getSuffixIcon()).error(R.drawable.im_image_fail_icon).into(holder.ivLogo);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Caps the visible count at four to fill the 2x2 grid. For example, a folder with 7
        // children shows its first 4.
        if (itemCount >= 4) {
            itemCount = 4;
        }
        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder {
        ImageView ivLogo;
        public ViewHolder(ImageView itemView) {
            super(itemView);
            ivLogo = itemView;
        }
    }
}
