/*
 * Backs a landscape list of WXTMessage items, shown as text, voice, text-reply, voice-reply or
 * media rows according to each message's content type. Every holder's bind first sets the sender
 * avatar, from an adapter-wide user cache or by asking the hosting ClassRoomActivity to query the
 * user, and then fills its own views. Row, play-button and check-button clicks all reach the
 * adapter's single onClick, which tells them apart by view tags and forwards them to the
 * OnItemClickListener. The playing voice row is tracked by currentVoicePlayPosition, which
 * setPlayStart and setPlayEnd move before refreshing the affected rows.
 */
package com.bellalia.microschool.ui.classroom.fullscreen;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.ReplyMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every row and button it binds, so onClick must work out which
 * element was tapped from the tag keys set during binding.
 */
class LandExplainAdapter extends RecyclerView.Adapter<LandExplainAdapter.LandHolder> implements View.OnClickListener {
    /**
     * These view-type numbers belong to the adapter; getItemViewType maps WXTMessageContent
     * message types onto them.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_VOICE_REPLY = 2;
    private static final int TYPE_MEDIA = 3;
    private static final int TYPE_TEXT_REPLY = 4;
    private List<WXTMessage> wxtMessages = new ArrayList<>();
    /**
     * Keyed by sender user id and shared by all holders, so a sender is queried until a callback
     * caches them and is read from here afterwards; nothing in this class removes entries.
     */
    private HashMap<String,MicroSchoolUser> userCache = new HashMap<>();
    /**
     * Held weakly, so the adapter does not keep the activity alive; avatars are skipped when the
     * activity was not a ClassRoomActivity or has since been collected.
     */
    private WeakReference<ClassRoomActivity> classRoomActivityRef;
    private OnItemClickListener onItemClickListener;
    /**
     * Adapter position of the row shown as playing, or -1 after setPlayEnd; each voice holder
     * compares it with its own adapter position while binding.
     */
    private int currentVoicePlayPosition;
    private int oldPlayPosition = 0;

    public LandExplainAdapter(FragmentActivity activity, int currentVoicePlayPosition) {
        if (activity instanceof ClassRoomActivity){
            classRoomActivityRef = new WeakReference<>((ClassRoomActivity) activity);
        }
        this.currentVoicePlayPosition = currentVoicePlayPosition;
    }

    /**
     * Appends at the end: with 10 existing rows and 5 new messages, positions 10 to 14 are
     * reported as inserted and then as changed. Null or empty input leaves the list and the view
     * untouched.
     */
    public void addWXTMessages(List<WXTMessage> wxtMessages){
        if (wxtMessages != null && wxtMessages.size()>0) {
            int itemCount = this.wxtMessages.size();
            this.wxtMessages.addAll(wxtMessages);
            notifyItemRangeInserted(itemCount,wxtMessages.size());
            notifyItemRangeChanged(itemCount,wxtMessages.size());
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LandHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        LandHolder holder = null;
        // The view type returned by getItemViewType picks the layout and the holder subclass that
        // binds it.
        switch (viewType){
            case TYPE_TEXT:
                //文本
                 holder = new LandTextHolder(layoutInflater.inflate(R.layout.land_explain_item_text,viewGroup,false));
                 break;
            case TYPE_VOICE:
                //语音
                holder = new LandVoiceHolder(layoutInflater.inflate(R.layout.land_explain_item_voice,viewGroup,false));
                break;
            case TYPE_VOICE_REPLY:
                //语音回复
                holder = new LandVoiceReplyHolder(layoutInflater.inflate(R.layout.land_explain_item_voice_reply,viewGroup,false));
                break;
            case TYPE_MEDIA:
                //媒体
                holder = new LandMediaHolder(layoutInflater.inflate(R.layout.land_explain_item_media,viewGroup,false));
                break;
            case TYPE_TEXT_REPLY:
                holder = new LandReplyHolder(layoutInflater.inflate(R.layout.land_explain_item_reply,viewGroup,false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LandHolder landHolder, int position) {
        landHolder.bindWXTMessage(wxtMessages.get(position));
        // The message is also tagged on the row itself, so onClick can fall back to it when none
        // of the button tags is present.
        landHolder.itemView.setTag(R.id.landscape_explain_list,wxtMessages.get(position));
        landHolder.itemView.setOnClickListener(this);
    }

    public void setWxtMessages(List<WXTMessage> wxtMessages) {
        // Stores the given list by reference and rebinds every row; getItemCount treats a null
        // list as zero rows.
        this.wxtMessages = wxtMessages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wxtMessages == null ? 0 : wxtMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        WXTMessage wxtMessage = wxtMessages.get(position);
        if (wxtMessage != null){
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent != null){
                int messageType = wxtMessageContent.getMessageType();
                // Content types other than text, voice, reply and voice reply, such as file, image
                // or video, all become media rows.
                switch (messageType){
                    case WXTMessageContent.TYPE_TEXT:
                        //文本
                        return TYPE_TEXT;
                    case WXTMessageContent.TYPE_VOICE:
                        //语音
                        return TYPE_VOICE;
                    case WXTMessageContent.TYPE_REPLY:
                        return TYPE_TEXT_REPLY;
                    case WXTMessageContent.TYPE_VOICE_REPLY:
                        //语音回复
                        return TYPE_VOICE_REPLY;
                    default:
                            return TYPE_MEDIA;
                }
            }
        }
        // A null message or null content falls back to the base adapter's type, 0, which equals
        // TYPE_TEXT, so such items get a text row.
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // Tags are checked in a fixed order, and the first match wins: voice play button,
        // voice-reply play button, media check button, then the row itself. Both play buttons
        // report their bound adapter position through onPlayClick.
        Object playObj = v.getTag(R.id.landscape_explain_item_iv_play);
        if (playObj instanceof Integer){
            int position = (int) playObj;
            if (onItemClickListener != null){
                onItemClickListener.onPlayClick(position);
            }
        }else {
            playObj = v.getTag(R.id.landscape_explain_item_tv_reply_source);
            if (playObj instanceof Integer){
                int position = (int) playObj;
                if (onItemClickListener != null){
                    onItemClickListener.onPlayClick(position);
                }
            }else {
                playObj = v.getTag(R.id.landscape_explain_item_tv_check);
                if (playObj instanceof WXTMessage){
                    WXTMessage wxtMessage = (WXTMessage) playObj;
                    if (onItemClickListener != null){
                        onItemClickListener.onMediaClick(wxtMessage);
                    }
                }else {
                    Object itemObj = v.getTag(R.id.landscape_explain_list);
                    if (itemObj instanceof WXTMessage){
                        WXTMessage wxtMessage = (WXTMessage) itemObj;
                        if (onItemClickListener != null){
                            onItemClickListener.onItemOtherClick(wxtMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the previous playing position and refreshes both rows, so the old row goes back to the
     * play icon and the new one shows pause. For example, moving from 2 to 5 rebinds rows 2 and 5.
     */
    public void setPlayStart(int currentVoicePlayPosition){
        oldPlayPosition = this.currentVoicePlayPosition;
        this.currentVoicePlayPosition = currentVoicePlayPosition;
        notifyItemChanged(oldPlayPosition);
        notifyItemChanged(this.currentVoicePlayPosition);
    }

    /**
     * The argument is the row that just finished. It is refreshed while currentVoicePlayPosition
     * becomes -1, which matches no row, so every voice row shows the play icon again.
     */
    public void setPlayEnd(int currentVoicePlayPosition){
        oldPlayPosition = currentVoicePlayPosition;
        this.currentVoicePlayPosition = -1;
        notifyItemChanged(oldPlayPosition);
    }

    /**
     * onPlayClick gets the adapter position captured when the button was bound, onMediaClick gets
     * the message behind a media check button, and onItemOtherClick gets the message of a row
     * tapped anywhere else.
     */
    public interface OnItemClickListener{
        void onPlayClick(int position);
        void onMediaClick(WXTMessage wxtMessage);
        void onItemOtherClick(WXTMessage wxtMessage);
    }
    class LandHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        /**
         * Sender id of the message most recently bound here; a query callback that arrives after
         * the holder was rebound for another sender uses it to skip the avatar.
         */
        private String boundUserId;

        public LandHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindWXTMessage(WXTMessage wxtMessage){
            if (wxtMessage == null) return;
            // Looked up on every bind rather than in the constructor; a layout without this view
            // skips avatar loading entirely.
            imageView = (ImageView) itemView.findViewById(R.id.landscape_explain_item_iv_avatar);
            if (imageView == null) return;
            if (classRoomActivityRef != null){
                ClassRoomActivity classRoomActivity = classRoomActivityRef.get();
                if (classRoomActivity != null){
                    String userId = wxtMessage.getSendUserId();
                    boundUserId = userId;
                    // A cache hit loads the avatar at once; a miss asks the activity to look the
                    // user up and handles the answer in the callback.
                    if (userCache.containsKey(userId)){
                        MicroSchoolUser user = userCache.get(userId);
                        GlideUtils.loadCircle(itemView.getContext(),user.getAvatar(),imageView);
                    }else {
                        classRoomActivity.queryUserInfo(new UserModelImpl.OnUserLoadCallBack() {
                            @Override
                            public void onUserLoad(MicroSchoolUser microSchoolUser) {
                                if (microSchoolUser == null) return;
                                // The user is cached under the id the loaded user reports, and
                                // this happens before the recycling check, so later rows from the
                                // same sender hit the cache even when this holder has moved on.
                                userCache.put(microSchoolUser.getUserId(),microSchoolUser);
                                // If the holder has since been bound to a different sender, the
                                // avatar is not applied, so a recycled row never shows the wrong
                                // sender's face.
                                if (!TextUtils.equals(userId, boundUserId)) return;
                                GlideUtils.loadCircle(itemView.getContext(),microSchoolUser.getAvatar(),imageView);
                            }
                        },userId);
                    }
                }
            }
        }
    }
    private class LandTextHolder extends LandHolder{
        private final TextView tv;

        public LandTextHolder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.landscape_explain_item_tv_text);
        }

        public void bindWXTMessage(WXTMessage wxtMessage){
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage != null){
                WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
                if (wxtMessageContent != null){
                    // Text rows only fill their text when content exists; with null content the
                    // recycled view keeps its previous text.
                    tv.setText(wxtMessageContent.getTextMessage());
                }
            }
        }
    }

    private class LandVoiceHolder extends LandHolder{
        private final ImageView ivPlay;
        private final ImageView ivSpot;
        private final FrameLayout flContainer;

        public LandVoiceHolder(@NonNull View itemView) {
            super(itemView);
            ivPlay = (ImageView) itemView.findViewById(R.id.landscape_explain_item_iv_play);
            ivSpot = (ImageView) itemView.findViewById(R.id.landscape_explain_item_red_spot);
            flContainer = (FrameLayout) itemView.findViewById(R.id.landscape_explain_item_voice_container);
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage == null) return;
            // The red spot marks an unread voice message.
            if (wxtMessage.getHasRead()){
                ivSpot.setVisibility(View.INVISIBLE);
            }else {
                ivSpot.setVisibility(View.VISIBLE);
            }
            // The position is tagged at bind time, and onClick passes this value to onPlayClick.
            ivPlay.setTag(R.id.landscape_explain_item_iv_play,getAdapterPosition());
            ivPlay.setOnClickListener(LandExplainAdapter.this);
            // Binding the playing row marks its message as read, so the spot stays hidden on every
            // later bind of that message.
            if (currentVoicePlayPosition == getAdapterPosition()){
                wxtMessage.setHasRead(true);
                ivSpot.setVisibility(View.INVISIBLE);
                ivPlay.setImageResource(R.drawable.course_voice_pause_icon);
            }else {
                ivPlay.setImageResource(R.drawable.course_voice_play_icon);
            }
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent == null) return;
            VoiceMessage voiceMessage = wxtMessageContent.getVoiceMessage();
            if (voiceMessage == null) return;
            voiceMessage.getSeconds();
        }
    }

    private class LandMediaHolder extends LandHolder{
        private final TextView tvCheck;
        private TextView tvMediaType;

        public LandMediaHolder(@NonNull View itemView) {
            super(itemView);
            tvCheck = (TextView) itemView.findViewById(R.id.landscape_explain_item_tv_check);
            tvMediaType = (TextView) itemView.findViewById(R.id.tv_media_type);
        }

        public void bindWXTMessage(WXTMessage wxtMessage){
            super.bindWXTMessage(wxtMessage);
            // The tag and listener are set before the null check, so the check button is wired
            // through onClick even when the message is null, in which case its tag is null.
            tvCheck.setTag(R.id.landscape_explain_item_tv_check,wxtMessage);
            tvCheck.setOnClickListener(LandExplainAdapter.this);
            if (wxtMessage == null) return;
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent == null) return;
            int messageType = wxtMessageContent.getMessageType();
            // Only file, image and video types set a label; any other media type leaves the label
            // text from the previous bind.
            if (messageType == WXTMessageContent.TYPE_FILE){
                //文件
                tvMediaType.setText("【文件】");
            }else if (messageType == WXTMessageContent.TYPE_IMAGE){
                //图片
                tvMediaType.setText("【图片】");
            }else if (messageType == WXTMessageContent.TYPE_VIDEO){
                tvMediaType.setText("【视频】");
            }
        }
    }

    /**
     * 文本回复
     */
    private class LandReplyHolder extends LandHolder{

        private final TextView tvReplySource;
        private final TextView tvReply;

        public LandReplyHolder(@NonNull View itemView) {
            super(itemView);
            tvReplySource = (TextView) itemView.findViewById(R.id.landscape_explain_item_tv_reply_source);
            tvReply = (TextView) itemView.findViewById(R.id.landscape_explain_item_tv_reply);
        }

        @Override
        public void bindWXTMessage(WXTMessage wxtMessage) {
            super.bindWXTMessage(wxtMessage);
            if (wxtMessage == null) return;
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent == null) return;
            ReplyMessage replyMessage = wxtMessageContent.getReplyMessage();
            if (replyMessage == null) return;
            // The reply_to string is formatted with the name of the user being replied to.
            tvReplySource.setText(itemView.getContext().getResources().getString(R.string.reply_to,replyMessage.getSourceUserName()));
            tvReply.setText(wxtMessageContent.getTextMessage());
        }
    }

    /**
     * 语音回复
     */
    private class LandVoiceReplyHolder extends LandHolder{

        private final TextView tvSource;
        private final ImageView ivPlay;

        public LandVoiceReplyHolder(@NonNull View itemView) {
            super(itemView);
            tvSource = (TextView) itemView.findViewById(R.id.landscape_explain_item_tv_reply_source);
            ivPlay = (ImageView) itemView.findViewById(R.id.landscape_explain_item_iv_play);
        }

        public void bindWXTMessage(WXTMessage wxtMessage){
            super.bindWXTMessage(wxtMessage);
            // The tag and listener are cleared first, so a recycled row cannot report a stale
            // position while its message lacks reply or voice data. The button is only wired again
            // at the end, once every part is present.
            ivPlay.setTag(R.id.landscape_explain_item_tv_reply_source,null);
            ivPlay.setOnClickListener(null);
            if (wxtMessage == null) return;
            // The row matching currentVoicePlayPosition shows the pause icon and all others show
            // play; unlike voice rows, this does not change the message's read state.
            if (currentVoicePlayPosition == getAdapterPosition()){
                ivPlay.setImageResource(R.drawable.course_voice_pause_icon);
            }else {
                ivPlay.setImageResource(R.drawable.course_voice_play_icon);
            }
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent == null) return;
            ReplyMessage replyMessage = wxtMessageContent.getReplyMessage();
            if (replyMessage == null) return;
            VoiceMessage voiceMessage = wxtMessageContent.getVoiceMessage();
            if (voiceMessage == null) return;
            tvSource.setText(itemView.getContext().getResources().getString(R.string.reply_to,replyMessage.getSourceUserName()));
            ivPlay.setTag(R.id.landscape_explain_item_tv_reply_source,getAdapterPosition());
            ivPlay.setOnClickListener(LandExplainAdapter.this);
        }
    }
}
