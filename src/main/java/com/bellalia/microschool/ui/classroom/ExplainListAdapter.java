/*
 * Feeds a RecyclerView with the messages of a classroom explanation stream. It picks each row's
 * layout from the message's type code, and for any role other than student it puts a tips header
 * at position 0, so each message row sits one position after its list index. A single MediaPlayer
 * plays one voice message at a time: a tap fetches the audio through the local file model and
 * prepares it asynchronously, then a Timer posts 100 ms ticks to a Handler that fills that row's
 * progress bar and remaining-seconds label. Playback state (playing id, last played id and
 * position, paused position and offset) lives in adapter fields; each bind reads it to choose the
 * play or pause icon, and the click handler reads that choice back through the icon's selected
 * state. The host learns of taps, voice start, pause and finish, read status, video state, image
 * zoom and capture requests through OnExplainActionListener, and destroy stops the timer and
 * releases the player.
 */
package com.bellalia.microschool.ui.classroom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.ReplyMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.ui.file.FileDownloadActivity;
import com.bellalia.microschool.view.WXTMediaController;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter itself is the click listener for every tagged row view, so onClick tells taps apart
 * only by the tags set during binding.
 */
class ExplainListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * These values are compared directly with WXTMessageContent.getMessageType(), so they must
     * match the message type codes stored in the data. TYPE_TIPS also serves as the fallback type
     * for rows with no message or content.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_FILE = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_REPLY = 5;
    private static final int TYPE_VOICE_REPLY = 6;
    private static final int TYPE_TIPS = 7;
    /**
     * Taken from the parent in onCreateViewHolder and used later by TipsHolder for string lookups
     * and by VideoHolder for Glide, which is safe because a holder is always created before it is
     * bound.
     */
    private Context mContext;
    /**
     * Set by setMaterialCount; a value of 1 makes the tips header use the material wording, and
     * any other value uses the courseware wording.
     */
    private int form;
    /**
     * Size of the list passed to setMaterialCount, or 0 when that list is null.
     */
    private int materialCount;
    /**
     * Set by setLiveStatus and read only when the tips header binds; a value of 9 hides its
     * capture buttons.
     */
    private int mLiveStatus;
    private CourseRole role;
    /**
     * Set when a voice is paused and cleared when one starts, resumes, finishes or fails; isPause
     * reports it only while a player exists.
     */
    private boolean isPause;
    /**
     * Set to true when a voice download starts and back to false on completion, failure or
     * cancellation.
     */
    private boolean downloading;
    /**
     * Sender profiles keyed by user id, filled by the asynchronous query in ExplainHolder, so each
     * sender is fetched once the first answer has arrived.
     */
    private HashMap<String, MicroSchoolUser> userCache = new HashMap<>();
    /**
     * Holds whatever list setWxtMessages received, and its indexes are message indexes rather than
     * adapter positions when a header is shown.
     */
    private List<WXTMessage> wxtMessages = new ArrayList<>();
    /**
     * Sentinels for currentPausePosition: -1 means no row is paused because a voice is playing or
     * is about to play, and -2 means playback ended or was reset. Real adapter positions are never
     * negative, so they cannot collide with these.
     */
    private static final int PAUSE_POSITION_PLAYING = -1;
    private static final int PAUSE_POSITION_FINISH = -2;
    /**
     * Adapter position of the last voice that began downloading or playing. Its initial -1 equals
     * PLAY_POSITION_FINISH, so ensureMediaPlayer skips refreshing a row until something has
     * played.
     */
    private int latestPlayPosition = -1;
    /**
     * Adapter position of the paused voice row, or one of the PAUSE_POSITION sentinels. A tap on
     * the row whose position matches resumes the existing player instead of downloading again.
     */
    private int currentPausePosition = -1;
    /**
     * Playback offset in milliseconds captured at pause, used as the starting count of the resumed
     * ProgressTimeTask; it is set to -1 once playback finishes or resets.
     */
    private int currentPauseDuration = 0;
    /**
     * Returned by the find methods when there is no voice to play, and stored in
     * latestPlayPosition before any play.
     */
    private static final int PLAY_POSITION_FINISH = -1;
    /**
     * Id of the voice currently marked as playing, set from download start onward. Binds compare
     * it with each row's voice id to show the pause icon, and it is null whenever nothing is
     * playing.
     */
    private String currentPlayMsgId;
    /**
     * Id of the last voice started; unlike currentPlayMsgId it survives pause and finish, so
     * findCurrentPlayOrFirst can return to it.
     */
    private String latestPlayMsgId;
    /**
     * Adapter position of the video row that last reported status 3, or -1 after any other status.
     */
    private int currentPlayVideoIndex = -1;
    /**
     * One player shared by all voice rows; it is created lazily by ensureMediaPlayer and set to
     * null by destroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Replaced with a new Timer at every start or resume, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer progressTimer;
    private ProgressTimeTask progressTask;
    /**
     * Created with the adapter, so its ticks are handled on the thread that constructed the
     * adapter.
     */
    private ProgressHandler progressHandler = new ProgressHandler();
    private OnExplainActionListener onExplainActionListener;

    /**
     * 寻找应该正在播放的语音
     * 因为主讲人会有title所以要+1
     * 有可能在自动播放的时候，主动暂停了，
     * 下次继续播放的时候应该播放暂停的那个
     */
    int findCurrentPlayOrFirst() {
        // While a voice is marked as playing, this returns PAUSE_POSITION_FINISH (-2) rather than
        // a position, which differs from the -1 returned when nothing is found.
        if (this.currentPlayMsgId != null) {
            return PAUSE_POSITION_FINISH;
        }

        // When nothing has played yet, this picks the first unread plain voice message. Voice
        // replies are not considered because only TYPE_VOICE matches.
        if (this.latestPlayMsgId == null) {
            for (int i = 0; i < wxtMessages.size(); i++) {
                WXTMessage message = wxtMessages.get(i);
                if (message != null && !message.getHasRead()) {
                    WXTMessageContent content = message.getWxtMessageContent();
                    if (content != null
                            && TYPE_VOICE == content.getMessageType()) {
                        // Converts the list index to an adapter position: for non-students, index
                        // 2 becomes position 3 because of the header.
                        return role != CourseRole.STUDENT ? i + 1 : i;
                    }
                }
            }
        } else {

            // After a previous play, this finds that same voice by id whether or not it is read,
            // so playback returns to the voice that was paused or last played.
            for (int i = 0; i < wxtMessages.size(); i++) {
                WXTMessage message = wxtMessages.get(i);
                if (message != null) {
                    WXTMessageContent content = message.getWxtMessageContent();
                    if (content != null
                            && TYPE_VOICE == content.getMessageType()) {
                        VoiceMessage voice = content.getVoiceMessage();
                        if (voice != null
                                && this.latestPlayMsgId.equals(voice.getId())) {
                            return role != CourseRole.STUDENT ? i + 1 : i;
                        }
                    }
                }
            }
        }
        // Also reached when the remembered id no longer matches any message in the list.
        return PLAY_POSITION_FINISH;
    }

    /**
     * 寻找下一个应该播放的语音
     */
    int findNextPlayPosition(int latestPlayPosition) {
        // Turns the adapter position back into a list index. The scan includes that index, but a
        // voice that has started playing is already marked read and so is skipped. Example for a
        // non-student: position 3 becomes index 2; if index 2 is read and index 4 is an unread
        // voice, the result is 5.
        if (role != CourseRole.STUDENT) {
            latestPlayPosition -= 1;
        }

        // A header position or the -1 sentinel lands here, so no scan runs with a negative index.
        if (latestPlayPosition < 0) {
            return PLAY_POSITION_FINISH;
        }
        for (int i = latestPlayPosition; i < wxtMessages.size(); i++) {
            WXTMessage message = wxtMessages.get(i);
            if (message != null && !message.getHasRead()) {
                WXTMessageContent content = message.getWxtMessageContent();
                if (content != null
                        && TYPE_VOICE == content.getMessageType()) {

                    return role != CourseRole.STUDENT ? i + 1 : i;
                }
            }
        }
        return PLAY_POSITION_FINISH;
    }

    /**
     * Returns false when no player exists, either because none was ever created or because destroy
     * released it.
     */
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    // 获取当前语音在列表中的位置
    public int getCurrentVoicePlayIndex() {
        // Result is an adapter position including the header offset, or -1 when nothing is marked
        // playing or the id matches no message.
        int index = -1;
        if (currentPlayMsgId == null) {
            return index;
        }

        // Matches any message whose content carries a voice payload, so voice replies are found as
        // well as plain voice messages.
        for (int i = 0; i < wxtMessages.size(); i++) {
            WXTMessage wxtMessage = wxtMessages.get(i);
            if (wxtMessage == null) {
                continue;
            }
            WXTMessageContent content = wxtMessage.getWxtMessageContent();
            if (content == null) {
                continue;
            }
            VoiceMessage voice = content.getVoiceMessage();
            if (voice == null) {
                continue;
            }
            String id = voice.getId();
            if (id != null && id.equals(currentPlayMsgId)) {
                index = role != CourseRole.STUDENT ? i + 1 : i;
                break;
            }
        }
        return index;
    }

    /**
     * 设置补充及件的数量
     */
    public void setMaterialCount(int form, List<CourseWare> list) {
        // A null list is counted as zero materials.
        this.form = form;
        this.materialCount = list == null ? 0 : list.size();
        // The header is refreshed here only when there are no messages and the role is not
        // student. With messages present, the new form and count appear when the header is next
        // bound.
        if (CheckUtils.isEmpty(wxtMessages)) {
            // 这种情况是针对学生不需要刷新
            if (role != CourseRole.STUDENT) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * The role is fixed for the adapter's lifetime and decides whether the header row exists,
     * which shifts every position in the adapter.
     */
    ExplainListAdapter(CourseRole role) {
        this.role = role;
    }

    /**
     * Replaces the whole data set and rebinds every row, including the header.
     */
    void setWxtMessages(List<WXTMessage> messages) {
        if (messages != null) {
            // Keeps the given list object itself rather than a copy, so addNewMessage also appends
            // to the caller's list.
            this.wxtMessages = messages;
        } else {
            this.wxtMessages = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    void setOnExplainActionListener(OnExplainActionListener listener) {
        this.onExplainActionListener = listener;
    }

    List<WXTMessage> getWxtMessages() {
        return wxtMessages;
    }

    /**
     * Appends the given messages and announces only the new rows. Empty or null input changes
     * nothing.
     */
    void addNewMessage(List<WXTMessage> messages) {
        if (messages != null && messages.size() > 0) {
            int originLength;
            // The first new row follows the header offset. Example: with 4 messages and a
            // non-student role, the new rows start at adapter position 5; for a student they start
            // at 4.
            if (role != CourseRole.STUDENT) {
                originLength = wxtMessages.size() + 1;
            } else {
                originLength = wxtMessages.size();
            }
            wxtMessages.addAll(messages);
            int addLength = messages.size();
            // The same range is reported as inserted and then as changed.
            notifyItemRangeInserted(originLength, addLength);
            notifyItemRangeChanged(originLength, addLength);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for later use by TipsHolder and VideoHolder bindings.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ExplainHolder holder = null;
        switch (viewType) {
            case TYPE_TEXT:
                View itemText = inflater.inflate(R.layout.adapter_explain_text, parent, false);
                holder = new TextHolder(itemText);
                break;
            case TYPE_VOICE:
                View itemVoice = inflater.inflate(R.layout.adapter_explain_voice, parent, false);
                holder = new VoiceHolder(itemVoice);
                break;
            case TYPE_IMAGE:
                View itemImage = inflater.inflate(R.layout.adapter_explain_img, parent, false);
                holder = new ImageHolder(itemImage);
                break;
            case TYPE_FILE:
                View itemFile = inflater.inflate(R.layout.adapter_explain_file, parent, false);
                holder = new FileHolder(itemFile);
                break;
            case TYPE_VIDEO:
                View itemVideo = inflater.inflate(R.layout.adapter_explain_video, parent, false);
                holder = new VideoHolder(itemVideo);
                break;
            // Text replies and voice replies share one layout; ReplyHolder checks the row's view
            // type while binding to show either the text part or the voice part.
            case TYPE_VOICE_REPLY:
            case TYPE_REPLY:
                View itemReply = inflater.inflate(R.layout.adapter_explain_reply, parent, false);
                holder = new ReplyHolder(itemReply);
                break;
            case TYPE_TIPS:
                View itemTips = inflater.inflate(R.layout.adapter_explain_tips, parent, false);
                holder = new TipsHolder(itemTips);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header carries no message, so it is bound before the position is converted to a list
        // index.
        int type = getItemViewType(position);
        if (type == TYPE_TIPS) {
            if (holder instanceof TipsHolder) {
                ((TipsHolder) holder).bindMaterialCount();
            }
            return;
        }
        // For non-students, adapter position 3 reads list index 2. Position 0 has already returned
        // as the header above.
        if (role != CourseRole.STUDENT && position != 0) {
            position -= 1;
        }

        // The holder subclass decides which binding runs; each subclass first binds the shared
        // sender header through ExplainHolder.
        WXTMessage msg = wxtMessages.get(position);
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).bindWXTMessage(msg);
        } else if (holder instanceof ReplyHolder) {
            ((ReplyHolder) holder).bindWXTMessage(msg);
        } else if (holder instanceof VoiceHolder) {
            ((VoiceHolder) holder).bindWXTMessage(msg);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bindWXTMessage(msg);
        } else if (holder instanceof FileHolder) {
            ((FileHolder) holder).bindWXTMessage(msg);
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bindWXTMessage(msg);
        }
    }

    /**
     * Base for every row. It binds the role label, sender name and avatar, and sets the tags that
     * route taps to onClick.
     */
    public class ExplainHolder extends RecyclerView.ViewHolder {
        private TextView tvRole;
        private ImageView ivAvatar;
        private TextView tvName;
        /**
         * The message this holder was last bound to, compared inside the asynchronous user
         * callback to discard results for a holder that has since been rebound.
         */
        private WXTMessage boundMessage;

        ExplainHolder(View itemView) {
            super(itemView);
            this.ivAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            this.tvName = (TextView) itemView.findViewById(R.id.name);
            this.tvRole = (TextView) itemView.findViewById(R.id.role);
        }

        public void bindWXTMessage(WXTMessage message) {
            // Layouts missing any of the three sender views skip the shared binding, and
            // subclasses still bind their own parts because this returns normally.
            if (tvRole == null || tvName == null || ivAvatar == null) return;
            if (message == null) {
                return;
            }
            boundMessage = message;
            // Role 0 shows the lecturer label and any other value shows the assistant label.
            tvRole.setText(message.getRole() == 0 ? "主讲人" : "助教");

            Context context = itemView.getContext();
            if (context instanceof ClassRoomActivity) {
                ClassRoomActivity activity = (ClassRoomActivity) context;
                String sendUid = message.getSendUserId();
                // A cache hit fills name and avatar at once; a miss leaves whatever the holder
                // showed before until the query answers.
                if (userCache.containsKey(sendUid)) {
                    MicroSchoolUser user = userCache.get(sendUid);
                    tvName.setText(user.getName());
                    GlideUtils.loadCircle(itemView.getContext(), user.getAvatar(), ivAvatar);
                } else {
                    // The query goes through the hosting ClassRoomActivity. In any other context
                    // the name and avatar are not touched at all.
                    activity.queryUserInfo(new UserModelImpl.OnUserLoadCallBack() {
                        @Override
                        public void onUserLoad(MicroSchoolUser user) {
                            if (user == null) {
                                return;
                            }
                            // The result is stored under the user's own id, so later binds hit the
                            // cache only if that id equals the message's sender id.
                            userCache.put(user.getUserId(), user);
                            // While the query ran, the holder may have been recycled for another
                            // message, so the result is cached but not shown.
                            if (boundMessage != message) {
                                return;
                            }

                            tvName.setText(user.getName());
                            GlideUtils.loadCircle(itemView.getContext(), user.getAvatar(), ivAvatar);
                        }
                    }, sendUid);
                }
            }

            ivAvatar.setTag(R.drawable.icon_auto_play_play, message);
            ivAvatar.setOnClickListener(ExplainListAdapter.this);
            tvName.setTag(R.drawable.icon_auto_play_pause, message);
            tvName.setOnClickListener(ExplainListAdapter.this);
            // This tag sits on the row's root view, so a tap on the row background reaches
            // onClick, which checks this key first and reports onOtherClick.
            itemView.setTag(R.layout.layout_course_explain_title, message);
            itemView.setOnClickListener(ExplainListAdapter.this);
        }
    }

    /**
     * Shows a text message; the text view is the tap target that reports an item tap.
     */
    class TextHolder extends ExplainHolder {
        private TextView tvExplain;

        TextHolder(View itemView) {
            super(itemView);
            this.tvExplain = (TextView) itemView.findViewById(R.id.tv_explain);
        }

        @Override
        public void bindWXTMessage(WXTMessage message) {
            super.bindWXTMessage(message);
            if (message == null) {
                return;
            }
            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }
            String msg = content.getTextMessage();
            tvExplain.setText(msg);
            // The message and the position at bind time are tagged under the keys onClick reads
            // for content taps, and a text type leads only to onItemClick.
            tvExplain.setTag(R.id.iv_avatar, message);
            tvExplain.setTag(R.id.tv_name, getAdapterPosition());
            tvExplain.setOnClickListener(ExplainListAdapter.this);
        }
    }

    /**
     * Shows a plain voice message whose play icon, progress bar and remaining-time label reflect
     * the adapter's playback state.
     */
    class VoiceHolder extends ExplainHolder {
        private ImageView ivPlay, ivUnread;
        private LinearLayout llContentRoot;
        private TextView tvLength;
        private ProgressBar progress;

        VoiceHolder(View itemView) {
            super(itemView);
            this.ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            this.tvLength = (TextView) itemView.findViewById(R.id.length);
            this.ivUnread = (ImageView) itemView.findViewById(R.id.unread_point);
            this.llContentRoot = (LinearLayout) itemView.findViewById(R.id.explain_voice_content_root);
        }

        @Override
        public void bindWXTMessage(WXTMessage message) {
            super.bindWXTMessage(message);
            if (message == null) {
                return;
            }

            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }

            // onClick looks up the play icon, progress bar and length label inside this tagged
            // root, so those views must be its descendants.
            llContentRoot.setTag(R.id.iv_avatar, message);
            llContentRoot.setTag(R.id.tv_name, getAdapterPosition());
            llContentRoot.setOnClickListener(ExplainListAdapter.this);

            // The unread dot appears only for unread messages sent by someone else; the current
            // user's own messages never show it.
            if (!message.getHasRead() && !fromMe(message.getSendUserId())) {
                ivUnread.setVisibility(View.VISIBLE);
            } else {
                ivUnread.setVisibility(View.INVISIBLE);
            }

            final VoiceMessage voiceMessage = content.getVoiceMessage();
            if (voiceMessage != null) {
                // 根据语音消息设置进度条的宽度
                int duration = voiceMessage.getSeconds();
                ViewGroup.LayoutParams lp = progress.getLayoutParams();
                // Width grows 1 dp per second above a 60 dp base, up to 120 dp: 30 s gives 90 dp,
                // and anything over 60 s stays at 120 dp.
                if (duration <= 60) {
                    lp.width = DisplayUtil.dip2px(itemView.getContext(), 60 + duration / 60f * 60);
                } else {
                    lp.width = DisplayUtil.dip2px(itemView.getContext(), 120);
                }
                progress.setLayoutParams(lp);

                // The row of the voice marked as playing is shown selected with the pause icon;
                // onClick reads this selected state, so the next tap pauses.
                if (currentPlayMsgId != null && currentPlayMsgId.equals(voiceMessage.getId())) {
                    ivPlay.setSelected(true);
                    ivPlay.setImageResource(R.drawable.course_voice_pause_icon);

                    // The Handler now targets this row's bar and label, so a rebind moves the
                    // timer's updates onto the fresh views.
                    if (progressHandler != null) {
                        progressHandler.attachProgressView(progress, tvLength, voiceMessage.getSeconds());
                    }
                    progress.setVisibility(View.VISIBLE);
                    // The bar restarts at 0 and the label shows the full length until the next 100
                    // ms tick writes the real elapsed value.
                    progress.setProgress(0);
                    tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", duration));
                } else {
                    ivPlay.setSelected(false);
                    ivPlay.setImageResource(R.drawable.course_voice_play_icon);

                    // The paused row keeps its bar visible and leaves the label at the remaining
                    // seconds written by the last tick; other rows hide the bar and show the full
                    // length.
                    if (currentPausePosition == getAdapterPosition()) {
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.INVISIBLE);
                        tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", duration));
                    }
                }
            }
        }
    }

    /**
     * Shows an image whose taps are read by a GestureDetector, with a separate icon that requests
     * a zoomed view.
     */
    class ImageHolder extends ExplainHolder {
        private ImageView iv;
        private ImageView ivScale;

        /**
         * Replaced on every bind, so the touch listener always forwards to a detector that holds
         * the currently bound message.
         */
        private GestureDetector gestureDetector;

        ImageHolder(View itemView) {
            super(itemView);
            this.iv = (ImageView) itemView.findViewById(R.id.iv);
            this.ivScale = (ImageView) itemView.findViewById(R.id.explain_image_scale);
        }

        @Override
        public void bindWXTMessage(final WXTMessage message) {
            super.bindWXTMessage(message);
            if (message == null) return;
            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }
            final ImageMessage imageMessage = content.getImageMessage();
            if (imageMessage != null) {
                Glide.with(itemView.getContext())
                        .load(imageMessage.getUrl()).into(iv);

                // The listener captures this bind's message and position.
                ImageGestureListener gestureListener = new ImageGestureListener(message, getAdapterPosition());
                gestureDetector = new GestureDetector(itemView.getContext(), gestureListener);

                // Returns the detector's result, which stays true for the whole gesture because
                // onDown returns true.
                iv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });

                // Asks the host to show the same image URL zoomed; a null URL or a missing
                // listener does nothing.
                ivScale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = imageMessage.getUrl();
                        if (onExplainActionListener != null && uri != null) {
                            onExplainActionListener.onImageScale(uri);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns taps on an image into listener calls: a single tap counts as an item tap and a double
     * tap as a zoom request.
     */
    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
        private WXTMessage message;
        private int adapterPosition;

        ImageGestureListener(WXTMessage message, int adapterPosition) {
            this.message = message;
            this.adapterPosition = adapterPosition;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onExplainActionListener != null) {
                onExplainActionListener.onItemClick(message);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onExplainActionListener != null && message != null) {
                WXTMessageContent content = message.getWxtMessageContent();
                if (content != null) {
                    ImageMessage imgMsg = content.getImageMessage();
                    if (imgMsg != null && imgMsg.getUrl() != null) {
                        onExplainActionListener.onImageScale(imgMsg.getUrl());
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Shows a file message's name, size and format icon; a tap on its content opens the download
     * screen through onClick.
     */
    class FileHolder extends ExplainHolder {
        private ImageView ivFormat;
        private TextView tvFileName, tvFileSize;
        private RelativeLayout rlContentRoot;

        FileHolder(View itemView) {
            super(itemView);
            this.ivFormat = (ImageView) itemView.findViewById(R.id.iv_file_format);
            this.tvFileName = (TextView) itemView.findViewById(R.id.file_name);
            this.tvFileSize = (TextView) itemView.findViewById(R.id.file_size);
            this.rlContentRoot = (RelativeLayout) itemView.findViewById(R.id.explain_file_content_root);
        }

        @Override
        public void bindWXTMessage(WXTMessage message) {
            super.bindWXTMessage(message);
            if (message == null) return;
            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }
            // The file type in onClick launches FileDownloadActivity from these tags.
            rlContentRoot.setTag(R.id.iv_avatar, message);
            rlContentRoot.setTag(R.id.tv_name, getAdapterPosition());
            rlContentRoot.setOnClickListener(ExplainListAdapter.this);

            Context context = itemView.getContext();
            FileMessage fileMessage = content.getFileMessage();
            if (fileMessage != null) {
                tvFileName.setText(fileMessage.getName());
                tvFileSize.setText(fileMessage.getFileSizeStr(context));
                String format = fileMessage.getFormat();
                // The icon is picked from the format string by ArchiveUtils.
                ivFormat.setImageResource(ArchiveUtils.getFileIcon(format));
            }
        }
    }

    /**
     * Shows a video message in a NiceVideoPlayer and keeps voice playback from overlapping video
     * playback.
     */
    class VideoHolder extends ExplainHolder {
        NiceVideoPlayer niceVideoPlayer;

        VideoHolder(View itemView) {
            super(itemView);
            this.niceVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
        }

        @Override
        public void bindWXTMessage(final WXTMessage message) {
            // Set before any early return, so a video row is never recycled while its player and
            // controller belong to it.
            setIsRecyclable(false);
            super.bindWXTMessage(message);
            if (message == null) return;
            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }
            // A new controller is built on each bind, so its callbacks capture this bind's message
            // and adapter.
            WXTMediaController controller = new WXTMediaController(itemView.getContext());
            controller.setOnPlayerClickListener(new WXTMediaController.OnPlayerClickListener() {
                @Override
                public void onPlayerClick(View view) {
                    if (onExplainActionListener != null) {
                        // Any playing voice is paused before the host hears about the video tap.
                        stopVoiceIndex();
                        onExplainActionListener.onItemClick(message);
                    }
                }

                @Override
                public void onPlayStatusChange(int status) {
                    if (onExplainActionListener != null) {
                        onExplainActionListener.onVideoStateChange(status);
                    }

                    // 视频开始播放时暂停正在播放的语音
                    if (status == 1 ||
                            status == 3) {
                        // On statuses 1 and 3, this follows the same steps as stopVoiceIndex: the
                        // voice row is left paused with its offset saved, so tapping it later
                        // resumes from the saved offset.
                        if (isPlaying()) {
                            int videoIndex = getCurrentVoicePlayIndex();
                            if (videoIndex != -1) {
                                if (mediaPlayer != null) {
                                    currentPlayMsgId = null;
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                        isPause = true;
                                        stopTimer();
                                        currentPausePosition = videoIndex;
                                        currentPauseDuration = mediaPlayer.getCurrentPosition();

                                    }
                                    notifyItemChanged(videoIndex);
                                }
                            }
                        }
                    }

                    // Only status 3 records this row; any other status resets the index to -1,
                    // whichever row had set it.
                    if (status == 3) {
                        currentPlayVideoIndex = getAdapterPosition();
                    } else {
                        currentPlayVideoIndex = -1;
                    }
                }
            });
            final VideoMessage videoMessage = content.getVideoMessage();
            if (videoMessage != null) {
                // The cover URL is built from the video URL: every "_mp4" is removed, and the same
                // fixed query suffix is appended in both branches. Example: a URL ending in
                // "clip_mp4" ends in "clip" followed by the suffix.
                String cover = videoMessage.getUrl();
                niceVideoPlayer.setUp(videoMessage.getUrl(), null);
                if (cover.contains("_mp4")) {
                    cover = cover.replace("_mp4", "");
                    cover += "?vframe/jpg/offset/0/rotate/auto";
                } else {
                    cover += "?vframe/jpg/offset/0/rotate/auto";
                }
                // The player always uses the IJK engine and starts from the beginning rather than
                // from a saved position.
                niceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK); // IjkPlayer or MediaPlayer
                niceVideoPlayer.continueFromLastPosition(false);
                // Uses the adapter's mContext from onCreateViewHolder to load the cover into the
                // controller's image.
                Glide.with(mContext).load(cover).into(controller.imageView());
                niceVideoPlayer.setController(controller);
            }
        }
    }

    /**
     * Returns the adapter position of the video row whose last reported status was 3, or -1.
     */
    public int getCurrentPlayVideoIndex() {
        return currentPlayVideoIndex;
    }

    /**
     * Serves both reply view types: it always shows the quoted source, then either the reply text
     * or a voice part that plays like VoiceHolder.
     */
    class ReplyHolder extends ExplainHolder {
        private ImageView ivUnread;
        private ImageView ivPlay;
        private TextView tvReply;
        private TextView tvLength;
        private TextView tvSource;
        private LinearLayout llContentRoot;
        private ProgressBar progress;
        private FrameLayout voiceReplyContainer;

        ReplyHolder(View itemView) {
            super(itemView);
            this.llContentRoot = (LinearLayout) itemView.findViewById(R.id.explain_reply_content_root);
            this.tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            this.tvReply = (TextView) itemView.findViewById(R.id.tv_reply);


            this.ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
            this.tvLength = (TextView) itemView.findViewById(R.id.length);
            this.voiceReplyContainer = (FrameLayout) itemView.findViewById(R.id.voice_reply_container);
            this.ivUnread = (ImageView) itemView.findViewById(R.id.unread_point);
        }

        @Override
        public void bindWXTMessage(WXTMessage message) {
            super.bindWXTMessage(message);
            if (message == null) return;
            WXTMessageContent content = message.getWxtMessageContent();
            if (content == null) {
                return;
            }
            llContentRoot.setTag(R.id.iv_avatar, message);
            llContentRoot.setTag(R.id.tv_name, getAdapterPosition());
            llContentRoot.setOnClickListener(ExplainListAdapter.this);

            String reply = content.getTextMessage();
            ReplyMessage replyMessage = content.getReplyMessage();
            if (replyMessage == null) {
                return;
            }
            tvSource.setText(String.format(Locale.getDefault(), "%1$s:\n%2$s", replyMessage.getSourceUserName(), replyMessage.getSourceContent()));
            // The current view type at this holder's position decides the branch: TYPE_REPLY shows
            // the text, and anything else shows the voice container.
            if (ExplainListAdapter.this.getItemViewType(getAdapterPosition()) == TYPE_REPLY) {
                tvReply.setVisibility(View.VISIBLE);
                voiceReplyContainer.setVisibility(View.GONE);
                tvReply.setText(reply);
            } else {
                tvReply.setVisibility(View.GONE);
                voiceReplyContainer.setVisibility(View.VISIBLE);

                final VoiceMessage voiceMessage = content.getVoiceMessage();
                if (voiceMessage != null) {
                    // 根据语音消息设置进度条的宽度
                    int duration = voiceMessage.getSeconds();
                    ViewGroup.LayoutParams lp = progress.getLayoutParams();
                    // Narrower than plain voice rows: 40 dp of growth over a 60 dp base, so 30 s
                    // gives 80 dp and the cap is 100 dp.
                    if (duration <= 60) {
                        lp.width = DisplayUtil.dip2px(itemView.getContext(), 60 + duration / 60f * 40);
                    } else {
                        lp.width = DisplayUtil.dip2px(itemView.getContext(), 100);
                    }
                    progress.setLayoutParams(lp);

                    if (currentPlayMsgId != null && currentPlayMsgId.equals(voiceMessage.getId())) {
                        ivPlay.setSelected(true);
                        ivPlay.setImageResource(R.drawable.icon_reply_voice_pause);

                        if (progressHandler != null) {
                            progressHandler.attachProgressView(progress, tvLength, voiceMessage.getSeconds());
                        }
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(0);
                        tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", duration));
                    } else {
                        ivPlay.setSelected(false);
                        ivPlay.setImageResource(R.drawable.icon_reply_voice_play);

                        // The paused row keeps its bar only while no voice is marked playing; once
                        // another voice plays, the bar is hidden and the full length is shown.
                        if (currentPlayMsgId != null || currentPausePosition != getAdapterPosition()) {
                            progress.setVisibility(View.INVISIBLE);
                            tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", duration));
                        } else {
                            progress.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The unread dot is set only in the voice branch, using the same rule as
                // VoiceHolder.
                if (!message.getHasRead() && !fromMe(message.getSendUserId())) {
                    ivUnread.setVisibility(View.VISIBLE);
                } else {
                    ivUnread.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The header row shown to non-students; it reuses ExplainHolder's constructor but is never
     * bound to a message.
     */
    class TipsHolder extends ExplainHolder {
        private TextView tvMaterialCount;
        private TextView tv_teacher_tips;
        private TextView tv_start_video;
        private TextView tv_end_video;

        TipsHolder(View itemView) {
            super(itemView);
            tvMaterialCount = (TextView) itemView.findViewById(R.id.material_count);
            tv_teacher_tips = (TextView) itemView.findViewById(R.id.tv_teacher_tips);
            tv_start_video = (TextView) itemView.findViewById(R.id.tv_start_video);
            tv_end_video = (TextView) itemView.findViewById(R.id.tv_end_video);
        }

        private void bindMaterialCount() {
            String countText;
            // The count comes from setMaterialCount, and form 1 selects the material label and
            // tips string.
            if (form == 1) {
                countText = String.format("素材文件：%1$d", materialCount);
                tv_teacher_tips.setText(mContext.getString(R.string.course_teacher_tips1));
            } else {
                countText = String.format("课件文件：%1$d", materialCount);
                tv_teacher_tips.setText(mContext.getString(R.string.course_teacher_tips1_course));
            }
            tvMaterialCount.setText(countText);
            // Both buttons raise the same onVideoCapture callback, which carries no hint of which
            // button was tapped.
            tv_start_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onExplainActionListener != null) {
                        onExplainActionListener.onVideoCapture();
                    }
                }

            });
            tv_end_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onExplainActionListener != null) {
                        onExplainActionListener.onVideoCapture();
                    }
                }

            });
            // A status of 9 hides both buttons. setLiveStatus does not refresh the list, so a new
            // status appears when the header is next bound.
            if (9 == mLiveStatus) {
                tv_start_video.setVisibility(View.GONE);
                tv_end_video.setVisibility(View.GONE);
            } else {
                tv_start_video.setVisibility(View.VISIBLE);
                tv_end_video.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Non-students get one row more than there are messages, so an empty list still shows the
     * header; students get zero rows.
     */
    @Override
    public int getItemCount() {
        if (role != CourseRole.STUDENT) {
            return wxtMessages != null ? wxtMessages.size() + 1 : 1;
        } else {
            return wxtMessages == null ? 0 : wxtMessages.size();
        }
    }

    /**
     * A message with no content, or a null entry, falls back to TYPE_TIPS and is then created and
     * bound as a header row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_TIPS;
        if (role != CourseRole.STUDENT) {
            if (position != 0) {
                // For non-students, position 1 reads list index 0.
                WXTMessage msg = wxtMessages.get(position - 1);
                if (msg != null) {
                    WXTMessageContent content = msg.getWxtMessageContent();
                    if (content != null) {
                        type = content.getMessageType();
                    }
                }
            }
        } else {
            WXTMessage msg = wxtMessages.get(position);
            if (msg != null) {
                WXTMessageContent content = msg.getWxtMessageContent();
                if (content != null) {
                    type = content.getMessageType();
                }
            }
        }
        return type;
    }

    /**
     * Stops every source of UI updates and releases the player. progressTask is set whenever
     * progressTimer is, because both are assigned together.
     */
    void destroy() {
        if (progressTimer != null) {
            progressTask.cancel();
            progressTimer.cancel();
        }

        // Drops ticks already queued, so none update views after teardown.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }

        // After this the player is null; a later tap creates a fresh one through ensureMediaPlayer
        // in onStarted.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reports the pause flag only while a player exists, so it returns false after destroy.
     */
    public boolean isPause() {
        if (mediaPlayer != null) {
            return isPause;
        }
        return false;
    }

    /**
     * Routes every tagged tap. The row background reports onOtherClick; content views report
     * onItemClick and then either play, pause or resume a voice, or open a file.
     */
    @Override
    public void onClick(View v) {
        // The row-background key is checked first, so a tap on a view carrying it never reaches
        // the content handling.
        Object messageSender = v.getTag(R.layout.layout_course_explain_title);
        if (messageSender instanceof WXTMessage) {
            if (onExplainActionListener != null) {
                onExplainActionListener.onOtherClick();
            }
            return;
        }

        // Content roots carry the message under the iv_avatar key and the bind-time adapter
        // position under the tv_name key; both must be present.
        messageSender = v.getTag(R.id.iv_avatar);
        Object pos = v.getTag(R.id.tv_name);
        if (messageSender instanceof WXTMessage && pos instanceof Integer) {
            WXTMessage wxtMessage = (WXTMessage) messageSender;
            int adapterPosition = (int) pos;
            WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
            if (wxtMessageContent == null) {
                return;
            }
            // The host hears about every content tap before the voice or file handling runs.
            if (onExplainActionListener != null) {
                onExplainActionListener.onItemClick(wxtMessage);
            }
            int type = wxtMessageContent.getMessageType();
            // A voice reply enters only with a voice payload; a plain voice enters either way and
            // is then skipped by the inner check if its payload is missing.
            if ((type == TYPE_VOICE_REPLY && wxtMessageContent.getVoiceMessage() != null)
                    || type == TYPE_VOICE) {
                if (wxtMessageContent.getVoiceMessage() != null) {
                    final VoiceMessage voiceMessage = wxtMessageContent.getVoiceMessage();
                    // These views are looked up inside the tapped content root, not the whole row.
                    final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
                    final TextView length = (TextView) v.findViewById(R.id.length);
                    ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_play);
                    if (ivPlay == null || progress == null) {
                        return;
                    }
                    // The selected flag was set during binding from currentPlayMsgId: not selected
                    // means start or resume, and selected means pause.
                    if (!ivPlay.isSelected()) {
                        // Every row except the remembered paused row starts a fresh
                        // download-and-play; the paused row resumes instead.
                        if (currentPausePosition != adapterPosition) {
                            try {
                                // Exceptions thrown while the fetch is being started are caught
                                // below and shown as a toast, and no playback state changes.
                                ModelFactory.createLocalFileModel().getFile(voiceMessage.getUrl(),
                                        new DownloadListener() {
                                            @Override
                                            public void onStarted(String imageUri, View view) {
                                                // ensureMediaPlayer stops and resets any previous
                                                // voice and refreshes its row. This voice is then
                                                // marked playing, so its row shows the pause icon
                                                // even while the download is still running.
                                                downloading = true;
                                                ensureMediaPlayer();
                                                currentPlayMsgId = voiceMessage.getId();
                                                latestPlayMsgId = voiceMessage.getId();
                                                latestPlayPosition = adapterPosition;
                                                currentPausePosition = PAUSE_POSITION_PLAYING;
                                                isPause=false;
                                                notifyItemChanged(adapterPosition);
                                            }

                                            @Override
                                            public void onFailed(String imageUri, FailReason failReason, View view) {
                                                // The failure reverts the row to the play icon and
                                                // shows the failure cause's message.
                                                downloading = false;
                                                currentPlayMsgId = null;
                                                currentPausePosition = PAUSE_POSITION_PLAYING;
                                                isPause=false;
                                                notifyItemChanged(adapterPosition);
                                                ToastUtil.showToast(MicroSchool.getApplicationContext(), failReason.getCause().getMessage());
                                            }

                                            @Override
                                            public void onComplete(String imageUri, String filePath, View view) {
                                                // If destroy released the player during the
                                                // download, the finished file is ignored.
                                                if (mediaPlayer == null) {
                                                    return;
                                                }
                                                downloading = false;
                                                try {
                                                    // On natural end, the timer stops, the state moves
                                                    // to finished, and the host is told while
                                                    // currentPlayMsgId still holds this voice's id; the
                                                    // id is cleared only after that call.
                                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            stopTimer();
                                                            currentPausePosition = PAUSE_POSITION_FINISH;
                                                            currentPauseDuration = -1;
                                                            if (onExplainActionListener != null) {
                                                                onExplainActionListener.onVoicePlayFinish(voiceMessage, adapterPosition);
                                                            }
                                                            currentPlayMsgId = null;
                                                            notifyItemChanged(adapterPosition);
                                                            isPause=false;
                                                        }
                                                    });
                                                    // Playback starts only once the asynchronous prepare
                                                    // has finished; the progress views are attached
                                                    // first so the first tick has a target.
                                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                        @Override
                                                        public void onPrepared(MediaPlayer mp) {
                                                            progressHandler.attachProgressView(progress, length, voiceMessage.getSeconds());
                                                            mediaPlayer.start();
                                                            // The read flag passed here is the value before this
                                                            // play marks the message read, so the host sees
                                                            // whether this is a first listen.
                                                            if (onExplainActionListener != null) {
                                                                onExplainActionListener.onVoicePlayStart(adapterPosition, wxtMessage.getHasRead());
                                                            }
                                                            currentPlayMsgId = voiceMessage.getId();
                                                            latestPlayMsgId = voiceMessage.getId();
                                                            latestPlayPosition = adapterPosition;
                                                            // The message is marked read and the host is asked
                                                            // to persist it; this is what makes
                                                            // findNextPlayPosition skip it later.
                                                            wxtMessage.setHasRead(true);
                                                            if (onExplainActionListener != null) {
                                                                onExplainActionListener.saveReadStatus(wxtMessage);
                                                            }
                                                            if (progressTimer != null) {
                                                                progressTimer.cancel();
                                                                progressTimer = null;
                                                                progressTask = null;
                                                            }
                                                            // A fresh Timer with a task counting from 0 ms ticks
                                                            // immediately and then every 100 ms.
                                                            progressTimer = new Timer();
                                                            progressTask = new ProgressTimeTask(0);
                                                            progressTimer.schedule(progressTask, 0, 100);
                                                            currentPausePosition = PAUSE_POSITION_PLAYING;
                                                            notifyItemChanged(adapterPosition);
                                                            isPause=false;
                                                        }
                                                    });
                                                    // setDataSource is valid here because
                                                    // ensureMediaPlayer reset the player to its idle
                                                    // state in onStarted.
                                                    mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
                                                    mediaPlayer.prepareAsync();
                                                } catch (Exception e) {
                                                    // Any failure to set the source or prepare reverts
                                                    // the row to not playing and shows a retry toast.
                                                    e.printStackTrace();
                                                    currentPlayMsgId = null;
                                                    currentPausePosition = PAUSE_POSITION_PLAYING;
                                                    isPause=false;
                                                    notifyItemChanged(adapterPosition);
                                                    ToastUtil.showToast(MicroSchool.getApplicationContext(), "语音播放失败，请重试");
                                                }
                                            }

                                            @Override
                                            public void onCancelled(String imageUri, View view) {
                                                downloading = false;
                                            }
                                        });
                            } catch (Exception e) {
                                // This only covers failures while starting the fetch; download
                                // failures arrive through onFailed.
                                e.printStackTrace();
                                ToastUtil.showToast(v.getContext(), "文件下载失败，请重试");
                            }
                        } else {
                            // Resume continues the same player from where it paused. The new task
                            // counts from the saved offset: a pause at 4300 ms gives ticks of
                            // 4300, 4400 and so on. The rebind at the end of this method
                            // reattaches the row's progress views.
                            if (mediaPlayer != null) {
                                isPause=false;
                                currentPlayMsgId = voiceMessage.getId();
                                currentPausePosition = PAUSE_POSITION_PLAYING;
                                mediaPlayer.start();
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                    progressTimer = null;
                                    progressTask = null;
                                }
                                progressTimer = new Timer();
                                progressTask = new ProgressTimeTask(currentPauseDuration);
                                progressTimer.schedule(progressTask, 0, 100);
                            }
                        }
                    } else {
                        // The playing id is cleared before the rebind so the row shows the play
                        // icon; if the player is not actually playing, no pause position is
                        // recorded.
                        currentPlayMsgId = null;
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            if (onExplainActionListener != null) {
                                onExplainActionListener.onVoicePlayPause(adapterPosition);
                            }
                            isPause = true;
                            stopTimer();
                            currentPausePosition = adapterPosition;
                            currentPauseDuration = mediaPlayer.getCurrentPosition();
                        }
                    }
                    // Every voice path rebinds the tapped row, which updates its icon and, while
                    // playing, points the Handler at its views.
                    notifyItemChanged(adapterPosition);
                }
            } else if (type == TYPE_FILE) {
                // Opens the download screen with the file's URL, format and name; a message
                // without a file payload does nothing.
                WXTMessageContent content = wxtMessage.getWxtMessageContent();
                if (content != null) {
                    FileMessage fileMessage = content.getFileMessage();
                    if (fileMessage != null) {
                        String fileUrl = fileMessage.getUrl();
                        String fileFormat = fileMessage.getFormat();
                        FileDownloadActivity.launch(v.getContext(), fileUrl, fileFormat,
                                fileMessage.getName());
                    }
                }
            }
        }
    }

    /**
     * A null sender id never counts as the current user.
     */
    private boolean fromMe(String sendUid) {
        String currentUid = ModelFactory.getsLocalContactModel().getCurrentUserId();
        return sendUid != null && sendUid.equals(currentUid);
    }

    /**
     * Cancels the Timer but keeps the reference; each later start replaces it with a new Timer.
     */
    public void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Reuses the single player for a new voice, clears the adapter's playback state and refreshes
     * the row that played before.
     */
    private void ensureMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, the only state in which setDataSource
            // may be called again.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }

        // Moves the state to finished, so no row still treats itself as paused or playing.
        stopTimer();
        currentPlayMsgId = null;
        currentPausePosition = PAUSE_POSITION_FINISH;
        currentPauseDuration = -1;

        // Refreshes the previously played row so its pause icon and progress are cleared; this is
        // skipped while no voice has played yet.
        if (latestPlayPosition != PLAY_POSITION_FINISH) {
            notifyItemChanged(latestPlayPosition);
        }
    }

    /**
     * Applies timer ticks to the currently attached progress bar and label. Its default
     * constructor ties it to the Looper of the thread that built the adapter, so Timer-thread
     * messages are handled there.
     */
    static class ProgressHandler extends Handler {
        private static final int WHAT_PROGRESS = 1;
        private long mSecond;
        private TextView length;
        private ProgressBar progressBar;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive before any view is attached are ignored.
            if (msg.what == WHAT_PROGRESS && progressBar != null) {
                progressBar.setProgress(msg.arg1);
                // An elapsed value exactly equal to the full length in milliseconds shows zero
                // seconds.
                if (msg.arg1 == mSecond * 1000) {
                    length.setText("0\"");
                } else {
                    // Remaining seconds equal the total minus the whole seconds elapsed. Example:
                    // 10 s total and 4300 ms elapsed gives a fraction of 0.43, 4 whole seconds
                    // elapsed and 6 remaining; ticks past the end fall to zero or below and show
                    // 0.
                    float ft = ((float) msg.arg1) / ((float) (mSecond * 1000));
                    int remainSecond = (int) mSecond - (int) (ft * mSecond);
                    if (remainSecond > 0) {
                        length.setText(remainSecond + "\"");
                    } else {
                        length.setText("0\"");
                    }
                }
            }
        }

        /**
         * Called on each bind of the playing row and again in onPrepared, so later ticks always go
         * to the latest views.
         */
        void attachProgressView(ProgressBar progress, TextView length, long mSecond) {
            this.progressBar = progress;
            this.length = length;
            this.mSecond = mSecond;
            // The maximum is in milliseconds, matching the tick values: a 12 s voice gives a
            // maximum of 12000.
            progress.setMax((int) mSecond * 1000);
        }
    }

    /**
     * Counts elapsed milliseconds on its own, independent of the player's real position, and sends
     * each count through the adapter's progressHandler.
     */
    class ProgressTimeTask extends TimerTask {
        private int progress = 0;

        public ProgressTimeTask(int currentDuration) {
            this.progress = currentDuration;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it only sends a message rather than touching views
            // directly.
            Message msg = Message.obtain();
            msg.what = ProgressHandler.WHAT_PROGRESS;
            msg.arg1 = progress;
            progressHandler.sendMessage(msg);
            // The counter grows after sending, so the first tick reports the starting offset.
            progress += 100;
        }

        public void reset() {
            progress = 0;
        }
    }

    /**
     * Callbacks the adapter raises toward the host screen; every call is skipped when no listener
     * is set.
     */
    public interface OnExplainActionListener {
        void onItemClick(WXTMessage message);

        void onOtherClick();

        /**
         * Raised after the player starts; read is the message's read flag from before this play.
         */
        void onVoicePlayStart(int adapterPosition, Boolean read);

        void onVoicePlayPause(int adapterPosition);

        /**
         * Raised on natural completion with the adapter position of the finished row, which
         * findNextPlayPosition accepts.
         */
        void onVoicePlayFinish(VoiceMessage message, int adapterPosition);

        void saveReadStatus(WXTMessage message);

        void onVideoStateChange(int status);

        void onImageScale(String url);

        void onVideoCapture();
    }

    /**
     * Pauses the playing voice and leaves its row in the paused state with its offset saved, so a
     * later tap on that row resumes it.
     */
    public void stopVoiceIndex() {
        if (isPlaying()) {
            int videoIndex = getCurrentVoicePlayIndex();
            // This is -1 when the playing id matches no message, in which case nothing is paused.
            if (videoIndex != -1) {
                if (mediaPlayer != null) {
                    currentPlayMsgId = null;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPause = true;
                        stopTimer();
                        currentPausePosition = videoIndex;
                        currentPauseDuration = mediaPlayer.getCurrentPosition();

                    }
                    notifyItemChanged(videoIndex);
                }
            }
        }
    }

    /**
     * Only stores the status; the tips header reads it on its next bind.
     */
    public void setLiveStatus(int liveStatus) {
        this.mLiveStatus = liveStatus;
    }
}
