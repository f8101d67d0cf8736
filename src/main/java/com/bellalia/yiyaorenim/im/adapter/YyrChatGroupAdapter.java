/*
 * Fills a ListView with one row per ChatGroupPo, showing icon, name and an optional tag label.
 * getView builds each row from the list by position. A fixed group id gets a built-in icon, and
 * all other groups load their picture through Glide. Only types other than 3 and 0 are cropped
 * into a circle. Only getCount and getView read the list: getItem returns null and every id is 0,
 * so click handlers must look rows up in their own list by position.
 */
package com.bellalia.yiyaorenim.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.yiyaorenim.R;

import java.util.List;

/**
 * 群组列表适配器
 */
public class YyrChatGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChatGroupPo> mGroupList;

    public YyrChatGroupAdapter(Context context, List<ChatGroupPo> mGroupList) {
        this.mContext = context;
        this.mGroupList = mGroupList;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is not used and no view holder state
        // carries between rows.
        View view = View.inflate(mContext, R.layout.yyr_chat_transmit_item, null);
        ImageView iconImage = (ImageView) view.findViewById(R.id.session_message_avatar_image);
        TextView nickNameText = (TextView) view.findViewById(R.id.session_message_nick_name);
        TextView label = view.findViewById(R.id.im_session_tag);
        ChatGroupPo po = mGroupList.get(position);
        // The constant is on the left of equals, so a null groupId falls through to the Glide path
        // instead of throwing.
        if ("GROUP_002".equals(po.groupId)) {
            iconImage.setImageResource(R.drawable.im_icon_news);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(mContext)
                    .load(ImageUtil.checkUrlForLoader(po.gpic, R.drawable.yyr_def_avatar_circle))
                    .placeholder(R.drawable.yyr_def_avatar_circle)
                    .error(R.drawable.yyr_def_avatar_circle)
                    .dontAnimate();
            // 类型 3 和 0 不做圆形裁剪
            if (po.type != 3 && po.type != 0) {
                // CenterCrop runs before the circle-hoop transform, so a non-square picture is
                // first filled and then rounded; a type 1 group is rounded, a type 3 group keeps
                // its plain crop.
                builder = builder.transform(new CenterCrop(), new GlideCircleHoopTransform(mContext));
            }
            builder.into(iconImage);
        }
        //是否是普通群图标
        label.setText(po.label);
        // The text is set before the check, so a hidden label still holds the group's label; only
        // labels other than empty and "普通群" are shown.
        if (TextUtils.isEmpty(po.label) || "普通群".equals(po.label)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
        }
        nickNameText.setText(po.name);
        return view;
    }

}
