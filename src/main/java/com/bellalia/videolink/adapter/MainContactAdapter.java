/*
 * Supplies the content rows of a list that can also hold headers and footers. Each row shows a
 * contact's round avatar and name, and its holder carries the click marker.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.videolink.R;
import com.bellalia.videolink.entity.ContactInfo;

public class MainContactAdapter extends HeaderAndFooterAdapter<MainContactAdapter.ViewHolder,ContactInfo>{

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_main_contact));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, ContactInfo data) {
        // The image load is issued on every bind, so a recycled holder is retargeted to the new
        // contact's picture.
        Glide.with(holder.ivIcon.getContext())
                .load(data.getHeadPicFileName())
                .transform(new CircleTransform())
                .into(holder.ivIcon);
        holder.tvName.setText(data.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements IClickViewHolder{

        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            // The name view's ID comes from the mvpbase module's resources and is looked up in
            // this module's row layout.
            tvName = itemView.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        }
    }
}
