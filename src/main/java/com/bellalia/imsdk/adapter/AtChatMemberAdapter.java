/*
 * Binds group member rows for a mention picker, each with avatar, name and an optional letter
 * header. It also maps a letter to the first row carrying it, for a side index bar. getView relies
 * on mData being ordered so that equal letters sit next to each other, and getPositionForSection
 * scans the same list.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AtChatMemberAdapter extends CommonAdapterV2<GroupInfo2Bean.Data.UserInfo> implements SectionIndexer {
    public AtChatMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext,convertView, parent,
                R.layout.at_member_item, position);

        convertView = holder.getConvertView();

        GroupInfo2Bean.Data.UserInfo mContent = mData.get(position);
        // A letter of '\0' marks a member with no header. Otherwise a header is shown only on the
        // first row of each run of equal letters. Example: letters a, a, b show "A" on row 0,
        // nothing on row 1 and "B" on row 2.
        if (mContent.letter == '\0') {
            holder.setVisible(R.id.tv_catalog, false);
        } else if (position > 0 && mContent.letter == mData.get(position - 1).letter){
                holder.setVisible(R.id.tv_catalog, false);
        } else {
            holder.setVisible(R.id.tv_catalog, true);
            holder.setText(R.id.tv_catalog, String.valueOf(mContent.letter).toUpperCase());
        }
        ImageLoader.getInstance().displayImage(mContent.pic, (ImageView) holder.getView(R.id.img), ImUtils.getAvatarCircleImageOptions());
        holder.setText(R.id.title, mContent.name);

        return  convertView;
    }

    @Override
    public int getPositionForSection(int arg0) {
        // '!' jumps to the top. Any other value returns the index of the first member whose letter
        // equals it, or -1 when none does.
        if (arg0 == '!') {
            return 0;
        } else {
            for (int i = 0; i < getCount(); i++) {
                if (mData.get(i).letter == arg0) {
                    return i;
                }
            }
        }
        return -1;
    }

}
