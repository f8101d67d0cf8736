/*
 * Lists the members allowed to speak in a muted group, reusing the sorted-member row layout with
 * its letter header and check mark hidden and its remove button shown. Tapping remove hands that
 * member's id to MuteSetActivity.removeSpeaker. setDataSet and removeAll change the data without
 * refreshing the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.MuteSetActivity;
import com.bellalia.imsdk.entity.GroupUserInfo;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The speakers of a muted group: head, name and a remove button (MuteSetActivity.removeSpeaker). */
public class SpeakerAdapter extends android.widget.BaseAdapter {
    private final Context mContext;
    private final MuteSetActivity mActivity;
    private List<GroupUserInfo> mData = new ArrayList<>();

    public SpeakerAdapter(Context context, MuteSetActivity activity) {
        mContext = context;
        mActivity = activity;
    }

    public void setDataSet(List<GroupUserInfo> data) {
        // Null becomes an empty list so getCount never fails. A non-null list is kept by
        // reference, so later changes to it show on the next refresh.
        mData = data == null ? new ArrayList<>() : data;
    }

    public List<GroupUserInfo> getDataSet() {
        return mData;
    }

    public void removeAll() {
        // Clears the list object itself, which is the caller's own list when one was passed to
        // setDataSet.
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GroupUserInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.im_sort_member_item, position);
        GroupUserInfo user = getItem(position);
        // The shared layout's header and check mark are hidden explicitly on every bind.
        holder.setVisible(R.id.tv_catalog, false);
        holder.setVisible(R.id.iv_select, false);
        ImageLoader.getInstance().displayImage(user.pic, (ImageView) holder.getView(R.id.img), ImUtils.getAvatarCircleImageOptions());
        holder.setText(R.id.title, user.name);
        holder.setVisible(R.id.btn_remove, true);
        // The listener is set on every bind so a recycled row removes its current member, not the
        // one it showed before.
        holder.setOnClickListener(R.id.btn_remove, v -> mActivity.removeSpeaker(user.id));
        return holder.getConvertView();
    }
}
