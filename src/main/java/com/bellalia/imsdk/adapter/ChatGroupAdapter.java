/*
 * Lists the conversations a message can be sent to, from a list the caller owns, showing each
 * one's name and its picture loaded into a circular head by ImageLoader. The list is read live, so
 * the caller must call notifyDataSetChanged after changing it.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Conversations to pick from (forwarding): picture and name of each. */
public class ChatGroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatGroupPo> list;

    public ChatGroupAdapter(Context context, List<ChatGroupPo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatGroupPo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled one keeps its layout and just gets new text and
        // picture below. Inflating with the parent but attachToRoot false gives the row the list's
        // layout params without adding it twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_chat_group_item, parent, false);
        }
        ChatGroupPo po = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(po.name);
        ImageLoader.getInstance().displayImage(po.gpic, (ImageView) convertView.findViewById(R.id.iv_group_pic),
                ImUtils.getAvatarCircleImageOptions());
        return convertView;
    }
}
