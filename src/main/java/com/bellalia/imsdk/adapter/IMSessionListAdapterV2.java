/*
 * Renders the conversation list from a caller-owned list of ChatGroupPo, one row per conversation
 * with name, last message, time and an unread badge. The time is updateStamp in milliseconds shown
 * as month-day hour:minute, and is blank when the stamp is 0. Pinned rows (top 1) get a light gray
 * background. The showUnread flag, fixed at construction, decides whether badges can appear at
 * all.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The conversation list: picture, name, last message, time and the unread badge (muted: no number); each row's holder carries its conversation. */
public class IMSessionListAdapterV2 extends BaseAdapter {
    private final Context context;
    private final List<ChatGroupPo> list;
    private final boolean showUnread;

    public IMSessionListAdapterV2(Context context, List<ChatGroupPo> list, boolean showUnread) {
        this.context = context;
        this.list = list;
        this.showUnread = showUnread;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get reuses a recycled row's holder when there is one, so everything below
        // must be set on every bind.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.im_session_item, position);
        convertView = holder.getConvertView();
        ChatGroupPo po = getItem(position);
        // the list's tap and long press read the row's conversation from its holder
        holder.setObject(po);
        ((TextView) convertView.findViewById(R.id.tv_session_name)).setText(po.name);
        ((TextView) convertView.findViewById(R.id.tv_session_content)).setText(po.lastMsgContent);
        ((TextView) convertView.findViewById(R.id.tv_session_time)).setText(po.updateStamp == 0 ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(po.updateStamp)));
        TextView unread = convertView.findViewById(R.id.tv_session_unread);
        // When ChatGroupPo.getStateOnPos(status, 0) returns 0 the conversation counts as muted;
        // its badge is still shown, but with no number.
        boolean muted = ChatGroupPo.getStateOnPos(po.status, 0) == 0;
        // The badge needs both showUnread and at least one unread message; a count of 0 always
        // hides it.
        unread.setVisibility(showUnread && po.unreadCount > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the text: 150 shows "99+", while 42 shows "42".
        unread.setText(muted ? "" : (po.unreadCount > 99 ? "99+" : String.valueOf(po.unreadCount)));
        // Both colors are set every time so a recycled pinned row does not stay gray.
        convertView.setBackgroundColor(po.top == 1 ? 0xFFF3F3F3 : 0xFFFFFFFF);
        ImageLoader.getInstance().displayImage(po.gpic, (ImageView) convertView.findViewById(R.id.iv_session_pic),
                ImUtils.getAvatarCircleImageOptions());
        return convertView;
    }
}
