/*
 * Binds the member grid on the group settings screen, one cell per YyrImSettingItem. A USER cell
 * loads that member's avatar through Glide; any other cell shows a fixed add or delete icon. Every
 * cell carries a delete badge that is visible only while the public isDelMode flag is on and the
 * item allows deletion. Taps on the badge are reported through the adapter's child-click listener,
 * not the item-click listener.
 */
package com.bellalia.yiyaorenim.im.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.model.YyrImSettingItem;

import java.util.List;

public class AllGroupSettingAdapter extends BaseQuickAdapter<YyrImSettingItem, BaseViewHolder> {

    /**
     * Read only inside convert, so a change shows only in cells bound after it; the caller must
     * refresh the adapter itself.
     */
    public boolean isDelMode;

    public AllGroupSettingAdapter(List<YyrImSettingItem> data) {
        super(R.layout.yyr_im_setting_grid_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YyrImSettingItem item) {
        // USER items dereference userInfo.pic, so they need a non-null userInfo; any non-USER
        // extra that is not ADD falls to the delete icon.
        if (item.extra == YyrImSettingItem.Extra.USER) {
            RequestBuilder<Drawable> builder = Glide.with(mContext)
                    .load(ImageUtil.checkUrlForLoader(item . userInfo.pic, R.drawable.yyr_def_avatar_circle))
                    .placeholder(R.drawable.yyr_def_avatar_circle)
                    .error(R.drawable.yyr_def_avatar_circle)
                    .dontAnimate();
            builder.into((ImageView) helper.getView(R.id.im_group_chat_gridview_imageView));
        } else {
            ((ImageView) helper.getView(R.id.im_group_chat_gridview_imageView)).setImageResource(
                    item.extra == YyrImSettingItem.Extra.ADD ? R.drawable.yyr_im_group_chat_add :
                            R.drawable.yyr_im_group_chat_delete);
        }
        // setGone takes a visible flag here, so the badge shows only when both conditions hold.
        helper.setGone(R.id.im_group_chat_gridview_delete_user, isDelMode && item.isShowDelete);
        if (item.userInfo == null || TextUtils.isEmpty(item .userInfo.name)) {
            // A null userInfo (usual for add/delete cells) or an empty name gets a full-width
            // space, so the label is never empty.
            helper.setText(R.id.im_group_chat_gridview_name, "　");
        } else {
            helper.setText(R.id.im_group_chat_gridview_name, item .userInfo.name);
        }
        // Registered on every bind, so taps on the badge reach the OnItemChildClickListener.
        helper.addOnClickListener(R.id.im_group_chat_gridview_delete_user);
    }
}
