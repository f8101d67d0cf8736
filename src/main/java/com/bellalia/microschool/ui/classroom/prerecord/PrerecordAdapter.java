/*
 * Shows a list of prerecorded messages in a RecyclerView. Each message gets one of four row
 * holders (text, image, voice or video) based on its content type. Rows can be reordered by drag,
 * deleted in edit mode, and voice rows can be auditioned. Clicks from every row go through one
 * onClick, which tells them apart by the view's tag: a PrerecordMessage tag means delete, an
 * Integer tag is a voice row position, and any other tag goes to the listener as an item click.
 * Voice playback shares one MediaPlayer and the currentPlayPosition field with the drag and delete
 * code, which shift that position so the playing row keeps its stop label.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.utils.LinearDragToSortCallBack;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PrerecordAdapter extends RecyclerView.Adapter implements View.OnClickListener, LinearDragToSortCallBack.OnItemDragListener {

    private static final String TAG = PrerecordAdapter.class.getSimpleName();
    /**
     * When true, every row shows its delete button; setInEditMode rebinds all rows to apply it.
     */
    private boolean inEditMode;
    private OnItemClickListener onItemClickListener;
    private List<PrerecordMessage> prerecordMessages;
    /**
     * Set once by the constructor; when it is 0 each row shows its course ware image and index,
     * otherwise that container is hidden.
     */
    private int type;
    private final static int TYPE_TEXT = 0;
    private final static int TYPE_IMAGE = 1;
    private final static int TYPE_VOICE = 2;
    private final static int TYPE_VIDEO = 3;
    private MediaPlayer mediaPlayer;
    /**
     * Adapter position of the voice row that is loading or playing, or -1 for none; voice rows
     * read it on bind to pick their button label.
     */
    private int currentPlayPosition = -1;
    /**
     * Counts play requests. A download or preparation that belongs to an older request does not play.
     */
    private int playRequest;

    public PrerecordAdapter(int type) {
        this.type = type;
    }

    /**
     * Setting the field to null makes a pending download's onComplete return early and makes the
     * next audition create a new player.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Finds the first message whose prerecord id equals the argument; a null id or no match leaves
     * the list unchanged. The playing position is cleared if it was the removed row and moved up
     * one if it was below it, so deleting row 2 while row 4 plays leaves row 3 playing. The range
     * change rebinds every later row because voice rows keep their position in a tag that is now
     * one too high.
     */
    public void deleteItem(String prerecordId) {
        int pos = -1;
        for (int i = 0; i < prerecordMessages.size(); i++) {
            PrerecordMessage m = prerecordMessages.get(i);
            String messageId = m.getPreRecordId();
            if (prerecordId != null && prerecordId.equals(messageId)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            prerecordMessages.remove(pos);
            notifyItemRemoved(pos);
            if (currentPlayPosition == pos) {
                currentPlayPosition = -1;
            } else if (currentPlayPosition > pos) {
                currentPlayPosition--;
            }
            notifyItemRangeChanged(pos, prerecordMessages.size() - pos);
        }
    }

    /**
     * Set when a drag moves a row; the owner reads it and clears it with setHasChange.
     */
    private boolean hasChange;

    public boolean isHasChange() {
        return hasChange;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    /**
     * Moves the item in the backing list and keeps currentPlayPosition on the same message. Moving
     * row 1 to 3 while row 2 plays shifts that row up to 1; moving row 3 to 1 while row 2 plays
     * shifts it down to 3.
     */
    @Override
    public void onItemDragMove(int source, int target) {
        hasChange = true;
        PrerecordMessage item = prerecordMessages.get(source);
        prerecordMessages.remove(source);
        prerecordMessages.add(target, item);
        if (currentPlayPosition == source) {
            currentPlayPosition = target;
        } else if (source < currentPlayPosition && currentPlayPosition <= target) {
            currentPlayPosition--;
        } else if (target <= currentPlayPosition && currentPlayPosition < source) {
            currentPlayPosition++;
        }
        notifyItemMoved(source, target);
        Log.d(TAG, "onItemDragMove: source:" + source + " target:" + target);
    }

    /**
     * Returns the live list, so its order reflects every drag and delete made so far.
     */
    public List<PrerecordMessage> getPrerecordMessages() {
        return prerecordMessages;
    }

    /**
     * After a drag ends, every row is rebound so voice rows get their new positions as tags.
     */
    @Override
    public void onItemRelease() {
        notifyItemRangeChanged(0, prerecordMessages.size());
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemDelete(PrerecordMessage prerecordMessage);

        void onItemClick(Object object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list object itself, so later drags and deletes change the caller's list too.
     */
    public void setPrerecordMessages(List<PrerecordMessage> prerecordMessages) {
        this.prerecordMessages = prerecordMessages;
        notifyDataSetChanged();
    }

    /**
     * getItemViewType only returns these four values, so a holder is always built here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context = parent.getContext();
        if (viewType == TYPE_VOICE) {
            holder = new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_voice, parent, false));
        } else if (viewType == TYPE_TEXT) {
            holder = new TextHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_text, parent, false));
        } else if (viewType == TYPE_IMAGE) {
            holder = new ImageHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_image, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            holder = new VideoHolder(LayoutInflater.from(context).inflate(R.layout.adapter_prerecord_video, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PrerecordMessage prerecordMessage = prerecordMessages.get(position);
        if (holder instanceof PrerecordHolder) {
            ((PrerecordHolder) holder).bindPrerecordMessage(position, prerecordMessage);
        }

        // The delete button carries its message as tag, which onClick turns into onItemDelete.
        ImageView deleteView = (ImageView) holder.itemView.findViewById(R.id.iv_delete);
        if (deleteView != null) {
            deleteView.setTag(prerecordMessage);
            deleteView.setOnClickListener(this);
        }
    }

    /**
     * A message with no content, or with a type not listed below, is shown as a text row.
     */
    @Override
    public int getItemViewType(int position) {
        PrerecordMessage prerecordMessage = prerecordMessages.get(position);
        WXTMessageContent content = prerecordMessage.getContent();
        if (content != null) {
            // message types: 1 voice, 2 image, 4 video; anything else is shown as text
            int messageType = content.getMessageType();
            if (messageType == WXTMessageContent.TYPE_VOICE) {
                return TYPE_VOICE;
            } else if (messageType == WXTMessageContent.TYPE_IMAGE) {
                return TYPE_IMAGE;
            } else if (messageType == WXTMessageContent.TYPE_VIDEO) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_TEXT;
    }

    @Override
    public int getItemCount() {
        return prerecordMessages == null ? 0 : prerecordMessages.size();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof PrerecordMessage) {
            PrerecordMessage prerecordMessage = (PrerecordMessage) object;
            if (onItemClickListener != null) {
                onItemClickListener.onItemDelete(prerecordMessage);
            }
        } else if (object instanceof Integer) {
            // An Integer tag is set only by a voice row's audition button and holds its bound
            // position; an index past the end of the list is ignored.
            final int position = (Integer) object;
            if (prerecordMessages.size() <= position) {
                return;
            }
            final PrerecordMessage prerecordMessage = prerecordMessages.get(position);
            if (prerecordMessage == null || prerecordMessage.getContent() == null) {
                return;
            }
            VoiceMessage voiceMessage = prerecordMessage.getContent().getVoiceMessage();
            if (voiceMessage != null) {
                // Clicking the row that is loading or playing stops it; bumping playRequest makes
                // any pending download or preparation for it return without playing.
                if (position == currentPlayPosition) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        playRequest++;
                        int lastPlayPosition = currentPlayPosition;
                        currentPlayPosition = -1;
                        notifyItemChanged(lastPlayPosition);
                    }
                } else {
                    // Any other voice row starts a new request; the player is stopped and reset
                    // now so an earlier sound ends at once.
                    final int request = ++playRequest;
                    try {
                        ensureMediaPlayer();
                        ModelFactory.createLocalFileModel().getFile(voiceMessage.getUrl(), new DownloadListener() {
                            @Override
                            public void onStarted(String url, View v) {
                                // The player is reset again when the download starts, and this row
                                // is marked as current so its label switches to stop while the
                                // file loads.
                                ensureMediaPlayer();
                                int lastPlayPosition = currentPlayPosition;
                                currentPlayPosition = position;
                                if (lastPlayPosition != -1) {
                                    notifyItemChanged(lastPlayPosition);
                                }
                                notifyItemChanged(currentPlayPosition);
                            }

                            @Override
                            public void onFailed(String url, FailReason failReason, View v) {
                                currentPlayPosition = -1;
                                notifyItemChanged(position);
                                ToastUtil.showToast(MicroSchool.getApplicationContext(), failReason.getCause().getMessage());
                            }

                            @Override
                            public void onComplete(String url, String filePath, View v) {
                                // Returns if the player was released or a newer request was made
                                // while the file was downloading.
                                if (mediaPlayer == null || request != playRequest) return;
                                try {
                                    // The listener is set before prepareAsync so it is in place
                                    // when preparation ends.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // A newer request made during preparation wins, so
                                            // this one does not start.
                                            if (request != playRequest) return;
                                            mediaPlayer.start();
                                            // The position is looked up again by message because a
                                            // drag or delete during loading may have moved the
                                            // row; indexOf gives -1 if it was removed, and then no
                                            // row is refreshed.
                                            currentPlayPosition = prerecordMessages.indexOf(prerecordMessage);
                                            if (currentPlayPosition != -1) notifyItemChanged(currentPlayPosition);
                                        }
                                    });
                                    mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
                                    mediaPlayer.prepareAsync();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(String url, View v) {
                                currentPlayPosition = -1;
                                notifyItemChanged(position);
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(object);
        }
    }

    /**
     * Leaves a player ready for a new data source: an existing one is stopped and reset to idle,
     * otherwise a new one is made. Only a new player is given the listener that clears the current
     * row when playback ends.
     */
    private void ensureMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    int lastPlayPosition = currentPlayPosition;
                    currentPlayPosition = -1;
                    if (lastPlayPosition != -1) {
                        notifyItemChanged(lastPlayPosition);
                    }
                }
            });
        }
    }

    /**
     * Stops any sound and clears the current row; it creates a player if none exists yet.
     */
    public void stopVoice() {
        ensureMediaPlayer();
        int lastPlayPosition = currentPlayPosition;
        currentPlayPosition = -1;
        if (lastPlayPosition != -1) {
            notifyItemChanged(lastPlayPosition);
        }
    }

    /**
     * Binds the parts shared by all four row layouts; each subclass calls this first and then
     * fills its own views.
     */
    abstract class PrerecordHolder extends RecyclerView.ViewHolder {

        public PrerecordHolder(View itemView) {
            super(itemView);
        }

        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            if (prerecordMessage == null) return;
            FrameLayout layout = (FrameLayout) itemView.findViewById(R.id.course_ware_container);
            if (layout != null) {
                if (PrerecordAdapter.this.type == 0) {
                    layout.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_course_ware);
                    if (imageView != null) {
                        Glide.with(itemView.getContext()).load(prerecordMessage.getCourseWareImageUrl()).into(imageView);
                        // The course ware URL tag reaches onItemClick through onClick's last
                        // branch.
                        imageView.setTag(prerecordMessage.getCourseWareImageUrl());
                        imageView.setOnClickListener(PrerecordAdapter.this);
                    }

                    TextView textView = (TextView) itemView.findViewById(R.id.tv_course_ware_index);
                    if (textView != null) {
                        int courseWareIndex = prerecordMessage.getCourseWareIndex();
                        // An index of -1 shows an empty label; otherwise the label counts from
                        // one, so index 0 reads 1.
                        if (courseWareIndex != -1) {
                            courseWareIndex++;
                            textView.setText(String.valueOf(courseWareIndex));
                        } else {
                            textView.setText("");
                        }
                    }
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

            ImageView deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            if (deleteView != null) {
                if (inEditMode) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so row content does not
                    // move when edit mode is toggled.
                    deleteView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    class VideoHolder extends PrerecordHolder {

        public ImageView ivCover;

        public VideoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_prerecord_video_cover);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    VideoMessage videoMessage = content.getVideoMessage();
                    if (videoMessage != null) {
                        // The cover URL is the video URL with any "_mp4" removed and a fixed frame
                        // query appended, so "clip_mp4" becomes "clip" followed by that query.
                        String url = videoMessage.getUrl();
                        if (url.contains("_mp4")) {
                            url = url.replace("_mp4", "");
                            url = url + "?vframe/jpg/offset/0/rotate/auto";
                        } else {
                            url = url + "?vframe/jpg/offset/0/rotate/auto";
                        }
                        Glide.with(itemView.getContext()).load(url).into(ivCover);
                        // The VideoMessage tag reaches onItemClick through onClick's last branch.
                        ivCover.setTag(videoMessage);
                        ivCover.setOnClickListener(PrerecordAdapter.this);
                    }
                }
            }
        }
    }

    class TextHolder extends PrerecordHolder {

        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_content);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    int messageType = content.getMessageType();
                    // Types not handled by the switch leave the row's text empty.
                    String text = "";
                    // message types: 0 text, 3 file, 4 video
                    switch (messageType) {
                        case WXTMessageContent.TYPE_TEXT:
                            text = content.getTextMessage();
                            break;
                        case WXTMessageContent.TYPE_FILE:
                            text = "【文件】";
                            break;
                        case WXTMessageContent.TYPE_VIDEO:
                            text = "【视频】";
                            break;
                    }
                    textView.setText(text);
                }
            }
        }
    }

    class VoiceHolder extends PrerecordHolder {

        public VoiceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            TextView tvLength = (TextView) itemView.findViewById(R.id.tv_length);
            TextView tvAudition = (TextView) itemView.findViewById(R.id.tv_audition);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    VoiceMessage voiceMessage = content.getVoiceMessage();
                    if (voiceMessage != null) {
                        int seconds = voiceMessage.getSeconds();
                        // Shows the length as seconds followed by a double quote mark, so 12 shows
                        // as 12".
                        tvLength.setText(String.format(Locale.getDefault(), "%1$d\"", seconds));
                        // The bound position is stored as an Integer, which is how onClick
                        // recognizes an audition click.
                        tvAudition.setTag(position);
                        tvAudition.setOnClickListener(PrerecordAdapter.this);
                    }
                }
            }
            // Set on every bind, outside the null checks, so a recycled row drops a stop label
            // left from another position.
            if (currentPlayPosition == position) {
                tvAudition.setText("停止");
            } else {
                tvAudition.setText("试听");
            }
        }
    }

    class ImageHolder extends PrerecordHolder {

        public ImageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindPrerecordMessage(int position, PrerecordMessage prerecordMessage) {
            super.bindPrerecordMessage(position, prerecordMessage);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_message_img);
            if (prerecordMessage != null) {
                WXTMessageContent content = prerecordMessage.getContent();
                if (content != null) {
                    ImageMessage imageMessage = content.getImageMessage();
                    if (imageMessage != null) {
                        Glide.with(imageView.getContext()).load(imageMessage.getUrl()).into(imageView);
                        // The URL tag reaches onItemClick through onClick's last branch.
                        imageView.setTag(imageMessage.getUrl());
                        imageView.setOnClickListener(PrerecordAdapter.this);
                    }
                }
            }
        }
    }
}
