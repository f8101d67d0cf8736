/*
 * Shows contacts as rows with a circular avatar and a name under the header-and-footer adapter.
 * Glide loads the avatar from the head picture value with a CircleTransform. Because the holder
 * implements ILongClickViewHolder, the parent adapter wires a long press on each content row to
 * its long-click listener.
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

public class ChooseContactAdapter extends HeaderAndFooterAdapter<ChooseContactAdapter.ViewHolder,
        ContactInfo> {

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.list_item_main_contact));
    }

    @Override
    public void onBindContentViewHolder(ViewHolder holder, int position, ContactInfo item) {
        // Loading into the same ImageView on rebind lets Glide replace any request still pending
        // for the reused view.
        Glide.with(holder.ivIcon.getContext()).load(item.getHeadPicFileName())
                .transform(new CircleTransform()).into(holder.ivIcon);
        holder.tvName.setText(item.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ILongClickViewHolder {

        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }

}
