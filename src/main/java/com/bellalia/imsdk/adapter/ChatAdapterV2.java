/*
 * Binds a chat's messages into RecyclerView rows. The host supplies the messages through setData
 * and the senders' profiles through setUserInfo, keyed by fromUserId. An ImMsgHandler loads
 * avatars and handles clicks on type 8 messages. Each row shows a name, text or picture, and a
 * status line; a long press on a message with a msgId offers to forward it, first to the host's
 * SDK listener and otherwise to ChatGroupActivity.
 */
package com.bellalia.imsdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ChatGroupActivity;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.out.ImMsgHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The messages of a chat, oldest first: mine on the right, others' on the left with name and
 * avatar; the send state shows under my messages. Cards open through the message handler; a long press forwards.
 */
public class ChatAdapterV2 extends RecyclerView.Adapter<ChatAdapterV2.Holder> {
    /**
     * The adapter owns this list: setData copies the given items into it, so later changes to the
     * caller's list are not shown.
     */
    private final List<ChatMessagePo> mData = new ArrayList<>();
    private Map<String, GroupInfo2Bean.Data.UserInfo> userInfo = new HashMap<>();
    private final ImMsgHandler handler;
    /**
     * Chooses the time format: with it, only the time of day; without it, month and day as well.
     */
    private boolean groupByDay;

    /** Original and thumbnail urls of an image message. */
    public static class FileInfo {
        public String oriUrl;
        public String thumbUrl;
    }

    public ChatAdapterV2(ImMsgHandler handler) {
        this.handler = handler;
    }

    public void setData(List<ChatMessagePo> list) {
        mData.clear();
        if (list != null) mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<ChatMessagePo> getData() {
        return mData;
    }

    public void setUserInfo(Map<String, GroupInfo2Bean.Data.UserInfo> map) {
        // The given map is kept, not copied; null becomes an empty map, so lookups in
        // onBindViewHolder need no null check.
        userInfo = map == null ? new HashMap<>() : map;
        notifyDataSetChanged();
    }

    public void setGroupByDay(boolean groupByDay) {
        // No redraw is triggered here; the new format shows on rows bound after this call.
        this.groupByDay = groupByDay;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        final ChatMessagePo po = mData.get(position);
        boolean mine = po.isMySend();
        GroupInfo2Bean.Data.UserInfo user = userInfo.get(po.fromUserId);
        // A profile name wins over the name stored with the message; my own messages show no name
        // at all.
        String name = user != null && user.name != null ? user.name : po.userName;
        h.name.setText(mine ? "" : (name == null ? "" : name));
        h.content.setText(po.content);
        h.content.setTextAlignment(mine ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        // For example, a sendTime at 14:05 on 7 March shows "14:05" with groupByDay and "03-07
        // 14:05" without.
        String time = new SimpleDateFormat(groupByDay ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(po.sendTime));
        // Only my messages show a send state: requestState 2 shows the failure text and 0 the
        // sending text. Any other state, and every message from others, shows the time.
        h.state.setText(mine && po.requestState == 2 ? h.itemView.getContext().getString(R.string.im_chat_send_failed)
                : mine && po.requestState == 0 ? h.itemView.getContext().getString(R.string.im_chat_sending) : time);
        if (handler != null && !mine) {
            // The profile picture wins when it is non-empty; otherwise the picture stored with the
            // message is used.
            handler.showHeadPic(h.avatar, user != null && !TextUtils.isEmpty(user.pic) ? user.pic : po.userPic);
        }
        h.avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        // an image message shows its picture (its url in param "uri") in place of its text
        String picture = po.type == 2 && po.param != null ? com.alibaba.fastjson.JSON.parseObject(po.param).getString("uri") : null;
        h.picture.setVisibility(picture == null ? View.GONE : View.VISIBLE);
        h.content.setVisibility(picture == null ? View.VISIBLE : View.GONE);
        if (picture != null) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(picture, h.picture);
        }
        // The listener is set to null for other types, which clears a listener left on a recycled
        // row by an earlier bind.
        h.itemView.setOnClickListener(po.type == 8 && handler != null ? v -> handler.onClickMpt8(po, this, v) : null);
        // Cleared for messages without a msgId for the same reason; the cast below needs the row's
        // context to be an Activity.
        h.itemView.setOnLongClickListener(po.msgId == null ? null : v -> {
            forward((android.app.Activity) v.getContext(), po);
            return true;
        });
    }

    /** A sent message's long press offers to forward it: to the host app's picker when it takes it, else to the chat picker. */
    private static void forward(android.app.Activity activity, ChatMessagePo po) {
        new android.app.AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.im_chat_forward)}, (d, which) -> {
            ForwardMsgInfo info = new ForwardMsgInfo(0);
            info.msgId = po.msgId;
            // The host's listener gets the first chance; only when it is absent or returns false
            // does the built-in chat picker open with the info under "msgInfo".
            if (ImObserverManager.imSdkListener == null || !ImObserverManager.imSdkListener.onForwardMessage(activity, info)) {
                activity.startActivity(new android.content.Intent(activity, ChatGroupActivity.class).putExtra("msgInfo", info));
            }
        }).show();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView state;
        final ImageView picture;

        Holder(View v) {
            super(v);
            avatar = v.findViewById(R.id.chat_head_iv);
            name = v.findViewById(R.id.tv_chat_name);
            content = v.findViewById(R.id.tv_chat_content);
            state = v.findViewById(R.id.tv_chat_state);
            picture = v.findViewById(R.id.iv_chat_picture);
        }
    }
}
