/*
 * Shows contacts as round avatars in image views built in code, each 40dp square with a 15dp start
 * margin. Removal matches contacts by user id instead of by object, so a different instance that
 * has the same id still removes the item.
 */
package com.bellalia.videolink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.utils.Utils;

import java.util.ArrayList;

public class LableConteactIconAdapter extends BaseRecyclerAdapter<LableConteactIconAdapter.ViewHolder,ContactInfo>{

    @Override
    public void remove(ContactInfo data) {
        ArrayList<ContactInfo> contactInfos = getData();
        for (int i = 0; i < contactInfos.size(); i++) {
            if (contactInfos.get(i).getUserId() == data.getUserId()) {
                contactInfos.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        showEmptyView();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view  = new ImageView(parent.getContext());
        // The dp sizes go through dipToPx so the avatars keep the same physical size on any screen
        // density.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(Utils.dipToPx(40),Utils.dipToPx(40));
        layoutParams.setMarginStart(Utils.dipToPx(15));
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position,ContactInfo data) {
        Glide.with(holder.imageView.getContext())
                .load(data.getHeadPicFileName())
                .transform(new CircleTransform())
                .into(holder.imageView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView;
        }
    }
}
