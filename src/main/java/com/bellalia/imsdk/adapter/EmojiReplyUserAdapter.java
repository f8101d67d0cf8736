/*
 * Lists the users who answered with an emoji, one row each with avatar, name, time stamp and
 * divider. getView reuses rows through the ViewHolder stored in each row's tag and formats the
 * model's ts with getMutualTimeStr.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.EmojiReplyUserModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EmojiReplyUserAdapter extends BaseAdapter<EmojiReplyUserModel> {

    /**
     * Holds the holder of the row bound most recently. getView reassigns it on every call, so it
     * carries nothing from one row to the next.
     */
    private ViewHolder holder;

    public EmojiReplyUserAdapter(Context context) {
        super(context);
    }

    public EmojiReplyUserAdapter(Context context, List<EmojiReplyUserModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the row XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_emoji_reply_user, null);
            holder.iv_avatar = (ImageView) getViewById(convertView, R.id.iv_avatar);
            holder.tv_name = (TextView) getViewById(convertView, R.id.tv_name);
            holder.tv_time = (TextView) getViewById(convertView, R.id.tv_time);
            holder.line_view = getViewById(convertView, R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmojiReplyUserModel data = dataSet.get(position);

        // Avatar and name come from the model's user and are cleared when it has none. The time
        // line is set either way.
        if (data.getUser() != null) {
            GlideUtils.loadCircle(mContext, data.getUser().headPic, holder.iv_avatar);
            holder.tv_name.setText(data.getUser().name);
        } else {
            holder.iv_avatar.setImageDrawable(null);
            holder.tv_name.setText("");
        }
        holder.tv_time.setText(getMutualTimeStr(data.getTs()));

        if (position == dataSet.size() - 1) {//最后一项隐藏分割线
            holder.line_view.setVisibility(View.GONE);
        } else {
            holder.line_view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Formats epoch milliseconds in the device time zone. A time in the current calendar year
     * gives month/day and 24-hour time as "MM/dd HH:mm", and any other year puts the four-digit
     * year in front. A value of 0 means no time and gives an empty string. Locale.US keeps the
     * digits ASCII whatever the device language is.
     */
    public static String getMutualTimeStr(long time) {
        if (time == 0) return "";
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c2.setTimeInMillis(time);

        if (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
            return dateFormat.format(c2.getTime());
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
            return dateFormat.format(c2.getTime());
        }
    }

    /**
     * Caches the four row views so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        View line_view;
    }
}
