/*
 * Lists muted group members with avatar, name, a lift-the-ban button and the time left on the ban.
 * Rows are reused through the ViewHolder kept in each row's tag. The button hands the member id to
 * MuteSetActivity.removeBanned, so the click needs the adapter built with the constructor that
 * takes the activity.
 */
package com.bellalia.imsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.MuteSetActivity;
import com.bellalia.imsdk.entity.GroupUserInfo;

import java.util.List;

public class GroupBannedUserAdapter extends BaseAdapter<GroupUserInfo> {

    /**
     * Set only by the constructor that takes an Activity. The remove click casts it to
     * MuteSetActivity.
     */
    private Activity mActivity;
    /**
     * Holder of the row bound most recently, reassigned on every getView call.
     */
    private ViewHolder holder;

    public GroupBannedUserAdapter(Context context) {
        super(context);
    }

    public GroupBannedUserAdapter(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    public GroupBannedUserAdapter(Context context, List<GroupUserInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_speaker_member, null);
            holder.iv_avatar = (ImageView) getViewById(convertView, R.id.iv_avatar);
            holder.tv_name = (TextView) getViewById(convertView, R.id.tv_name);
            holder.tv_remove = (TextView) getViewById(convertView, R.id.tv_remove);
            holder.tv_time_delay = (TextView) getViewById(convertView, R.id.tv_time_delay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupUserInfo data = dataSet.get(position);

        GlideUtils.loadCircle(mContext, data.pic, holder.iv_avatar);
        holder.tv_name.setText(data.name);
        // The button label and listener are reset on every bind, because a recycled row still has
        // them from its earlier member.
        holder.tv_remove.setText(mContext.getString(R.string.im_group_lift_the_ban));
        // The member id is kept in the button's tag, so a recycled row's listener reads the id of
        // the member bound most recently rather than one captured earlier.
        holder.tv_remove.setTag(data.id);
        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = (String) view.getTag();
                ((MuteSetActivity) mActivity).removeBanned(userId);
            }
        });
        // Seconds left until the ban ends. Each unit is the whole remaining time in that unit, and
        // the first positive unit is shown. Example: 90061 s gives days = 1, so "1 day" is shown.
        // 5400 s gives days = 0 and hours = 1, so "1 hour" is shown and the 90 minutes are not
        // used. When l <= 0, the text is cleared.
        long l = (data.bannedEndTime - System.currentTimeMillis()) / 1000;
        // All three units come from the same l and are truncated by integer division. Example: 59
        // s gives minutes = 0 and falls through to the seconds text.
        long days = l / (24 * 60 * 60);
        long hours = l / (60 * 60);
        long minutes = l / (60);
        if (days > 0) {
            holder.tv_time_delay.setText(String.format(mContext.getString(R.string.im_res_later_day_cancel_banned, days)));
        } else if (hours > 0) {
            holder.tv_time_delay.setText(String.format(mContext.getString(R.string.im_res_later_hour_cancel_banned, hours)));
        } else if (minutes > 0) {
            holder.tv_time_delay.setText(String.format(mContext.getString(R.string.im_res_later_minute_cancel_banned, minutes)));
        } else if (l > 0) {
            holder.tv_time_delay.setText(String.format(mContext.getString(R.string.im_res_later_second_cancel_banned, l)));
        } else {
            holder.tv_time_delay.setText("");
        }
        return convertView;
    }

    /**
     * Caches the four row views so that recycled rows skip the id lookups.
     */
    public class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_remove;
        TextView tv_time_delay;
    }
}
