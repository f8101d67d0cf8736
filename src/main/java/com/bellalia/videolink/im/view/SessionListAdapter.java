package com.bellalia.videolink.im.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.videolink.R;

import java.util.List;

public class SessionListAdapter extends CommonAdapterV2<ChatGroupPo> {


    public SessionListAdapter(Context context) {
        super(context);
    }

    public SessionListAdapter(Context context, List<ChatGroupPo> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_notify_group_list, position);
        ChatGroupPo groupPo = getItem(position);
        viewHolder.setObject(groupPo);

        viewHolder.setText(com.bellalia.mvpbase.R.id.tv_name, groupPo.name);
        viewHolder.setVisible(R.id.tv_unread_count, groupPo.unreadCount > 0);
        viewHolder.setText(R.id.tv_unread_count, String.valueOf(groupPo.unreadCount));

        ImageView iv_head = (ImageView) viewHolder.getView(com.bellalia.yiyaorenim.R.id.iv_head);
        GlideUtils.loadCircleHead(mContext, ImageUtil.checkUrlForLoader(groupPo.gpic, R.drawable.avatar_normal), iv_head);

        return viewHolder.getConvertView();
    }
}
