/*
 * Full-screen course preview that shows a course's courseware pages in a pager and plays the
 * course's voice messages in send-time order, moving the pager to each voice's courseware page.
 * Loading is a chain of calls: onCreate asks the presenter for courseware, onCourseWareFetchFinish
 * asks for messages, onMessageFetch collects each page, and onMessageFetchFinish sorts the
 * messages and starts playback. currentSeekIndex marks the message being played in wxtMessages,
 * and every finished, failed or cancelled clip calls tryAutoPlay to move to the next voice. A
 * single MediaPlayer is reset and reused for each clip, while ProgressHandler advances the
 * progress bar every 100 ms. The play, previous and next buttons go through the same playVoice
 * path.
 */
package com.bellalia.microschool.ui.coursepreview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.common.widget.NoScrollerViewPager;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.ui.classroom.CourseWareListAdapter;
import com.bellalia.router.microschool.proxy.MicroSchoolPaths;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoursePreviewActivity extends BaseMVPActivity<CoursePreviewPresenter> implements CoursePreviewContract.View, View.OnClickListener {

    private NoScrollerViewPager courseWarePager;
    private CourseWareListAdapter courseWareListAdapter;
    private ImageView ivDefault, ivPlay;
    private String courseId;
    /**
     * Stays null until a non-empty courseware list arrives, and scrollCourseWare treats null as
     * nothing to scroll.
     */
    private List<CourseWare> courseWareList;
    /**
     * Holds every page of messages in arrival order until onMessageFetchFinish sorts it. The
     * indices used for playback refer to this sorted list.
     */
    private List<WXTMessage> wxtMessages = new ArrayList<>();
    /**
     * -1 means no voice has been chosen yet, so findNextVoiceIndex starts its scan at index 0.
     */
    private int currentSeekIndex = -1;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    /**
     * Only the play/pause icon reads this flag. onClick checks mediaPlayer.isPlaying() to decide
     * between pausing and playing.
     */
    private boolean playing = false;
    private TextView tvLength;
    private ProgressHandler progressHandler;
    private static final String TAG = CoursePreviewActivity.class.getSimpleName();
    /**
     * Set only when the user pauses with the play button, and cleared by playVoice, so a later tap
     * resumes the clip instead of restarting it.
     */
    private boolean isPause;
    /**
     * Last tick value in milliseconds, written by setPlayProgress and used to continue the tick
     * count after a pause.
     */
    private int progress;

    @Override
    public CoursePreviewPresenter createPresenter() {
        return new CoursePreviewPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.wxt_activity_course_preview);
        initMediaPlayer();
        initParams();
        initView();
        // The handler exists before the fetch starts, so playback callbacks always find it.
        progressHandler = new ProgressHandler(this);
        CoursePreviewPresenter presenter = getPresenter();
        // Every later step, up to the first clip playing, happens in the view callbacks this
        // request triggers.
        presenter.fetchCourseWare(courseId);
    }


    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    /**
     * Returns the player to its idle state, where setDataSource is allowed. A player released by
     * onDestroy is rebuilt with the completion listener attached again.
     */
    private void ensureMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        } else {
            initMediaPlayer();
        }
    }


    /**
     * Reads the course id from the launching intent through the router path and finishes the
     * activity when the id is empty.
     */
    private void initParams() {
        courseId = MicroSchoolPaths.MICRO_SCHOOL_COURSE_PREVIEW.with(getIntent()).getCourseId();
        if (CheckUtils.isEmpty(courseId)) {
            finish();
        }
    }

    private void initView() {
        courseWarePager = findViewById(R.id.course_ware_pager);
        ivDefault = findViewById(R.id.default_course_ware);
        ImageView ivPrevious = findViewById(R.id.pre_voice);
        ImageView ivNext = findViewById(R.id.next_voice);
        ivPlay = findViewById(R.id.iv_play);
        progressBar = findViewById(R.id.progress);
        tvLength = findViewById(R.id.length);
        findViewById(R.id.exit_preview).setOnClickListener(this);
        courseWareListAdapter = new CourseWareListAdapter();
        courseWarePager.setAdapter(courseWareListAdapter);
        // playing starts out false, so the button first shows the play icon.
        setPlayButton();
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
    }


    @Override
    public void onCourseWareFetch(List<CourseWare> courseWareList) {
        // On a null or empty list only the default image is shown, and courseWareList keeps its
        // earlier value.
        if (CheckUtils.isEmpty(courseWareList)) {
            ivDefault.setVisibility(View.VISIBLE);
            courseWarePager.setVisibility(View.GONE);
        } else {
            this.courseWareList=courseWareList;
            ivDefault.setVisibility(View.GONE);
            courseWarePager.setVisibility(View.VISIBLE);
            courseWareListAdapter.setCourseWareList(courseWareList);
        }
    }

    @Override
    public void onCourseWareFetchFinish() {
        CoursePreviewPresenter presenter = getPresenter();
        // Messages are requested only after the courseware reply, whether or not that reply
        // succeeded. A null lastMessageId is used for the first request, and later pages pass the
        // previous page's last id.
        presenter.queryCourseMessage(courseId, null);
    }

    @Override
    public void onMessageFetch(List<WXTMessage> messages) {
        if (!CheckUtils.isEmpty(messages)) {
            wxtMessages.addAll(messages);
        }
    }

    @Override
    public void onMessageFetchFinish() {
        // Each send time is wrapped in a Date and compared, which puts the earliest message first.
        // For example, send times 2000 and 1000 are ordered 1000, 2000.
        Collections.sort(wxtMessages, new Comparator<WXTMessage>() {
            @Override
            public int compare(WXTMessage message, WXTMessage anotherMsg) {
                if (message == null || anotherMsg == null) {
                    return -1;
                } else {
                    Date firstDate = new Date(message.getSendTime());
                    Date secondDate = new Date(anotherMsg.getSendTime());
                    return firstDate.compareTo(secondDate);
                }
            }
        });
        // currentSeekIndex is still -1 here, so playback begins with the first voice message in
        // the sorted list.
        tryAutoPlay();
    }

    /**
     * Does nothing while audio is playing or after onDestroy released the player. Otherwise it
     * plays the first voice after currentSeekIndex. The progress bar is hidden only when no voice
     * was ever found.
     */
    private void tryAutoPlay() {
        if (mediaPlayer == null || mediaPlayer.isPlaying()) {
            return;
        }
        int index = findNextVoiceIndex();
        if (index == -1) {
            if (currentSeekIndex == -1) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            currentSeekIndex = index;
            WXTMessage wxtMessage = wxtMessages.get(index);
            playVoice(wxtMessage);
        }
    }

    /**
     * Returns without changing anything when the message has no content or no voice. Otherwise it
     * updates the label, the bar and the pager, resets the player, and gets the audio file through
     * the local file model. Playback then continues in the download callbacks.
     */
    private void playVoice(WXTMessage wxtMessage) {
        if (wxtMessage == null || wxtMessage.getWxtMessageContent() == null) {
            return;
        }
        WXTMessageContent content = wxtMessage.getWxtMessageContent();
        final VoiceMessage voiceMessage = content.getVoiceMessage();
        if (voiceMessage == null) {
            return;
        }
        int seconds = voiceMessage.getSeconds();
        // Shows the declared length followed by two apostrophes: 12 seconds becomes "12''".
        tvLength.setText(String.format(Locale.getDefault(), "%1$d''", seconds));
        progressBar.setProgress(0);
        scrollCourseWare(wxtMessage.getCoursewareId());
        isPause = false;
        // Stops any clip that is still sounding before the new file is fetched.
        ensureMediaPlayer();
        String url = voiceMessage.getUrl();
        ModelFactory.createLocalFileModel().getFile(url, new DownloadListener() {
            @Override
            public void onStarted(String uri, View view) {
                // The pause icon appears as soon as the download starts, before any audio is
                // ready.
                playing = true;
                setPlayButton();
            }

            @Override
            public void onFailed(String uri, FailReason failReason, View view) {
                playing = false;
                setPlayButton();
                // A failed download is skipped by searching for the next voice after
                // currentSeekIndex.
                tryAutoPlay();
            }

            @Override
            public void onComplete(String uri, String filePath, View view) {
                // onDestroy has released the player and set the field to null, so a download that
                // finishes late is ignored.
                if (mediaPlayer == null) {
                    return;
                }
                playing = true;
                setPlayButton();
                // The player is reset again because another playVoice call may have used it while
                // this file was downloading.
                ensureMediaPlayer();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // The bar's maximum is the declared length in milliseconds, e.g. 12 s
                        // gives 12000. The handler adds 100 every 100 ms, so the bar fills after
                        // about 120 ticks.
                        progressBar.setMax(voiceMessage.getSeconds() * 1000);
                        // Removing pending ticks first keeps only one tick chain running.
                        // setProgress(0) then restarts the count for the new clip.
                        progressHandler.removeMessages(0);
                        progressHandler.setProgress(0);
                        progressHandler.sendEmptyMessageDelayed(0, 100);
                    }
                });
                try {
                    mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
                    // Preparation runs asynchronously, and the clip starts only in onPrepared.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // If the data source fails, onPrepared never fires, so this moves on to the
                    // next voice as a failed download does.
                    e.printStackTrace();
                    playing = false;
                    setPlayButton();
                    tryAutoPlay();
                }
            }

            @Override
            public void onCancelled(String uri, View view) {
                // A cancelled download is treated like a failure and skips to the next voice.
                playing = false;
                setPlayButton();
                tryAutoPlay();
            }
        });

    }

    /**
     * Searches the courseware list in order, jumps without animation to the first page whose id
     * matches, and leaves the pager where it is when nothing matches.
     */
    private void scrollCourseWare(String coursewareId) {
        if (CheckUtils.isEmpty(courseWareList) || CheckUtils.isEmpty(coursewareId)) {
            return;
        }
        for (int i = 0; i < courseWareList.size(); i++) {
            CourseWare courseWare = courseWareList.get(i);
            if (courseWare != null) {
                if (coursewareId.equals(courseWare.getId())) {
                    courseWarePager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }


    private void setPlayButton() {
        if (playing) {
            ivPlay.setImageResource(R.drawable.course_voice_pause_icon);
        } else {
            ivPlay.setImageResource(R.drawable.course_voice_play_icon);
        }
    }

    /**
     * Scans forward from currentSeekIndex + 1, skipping null messages, null contents and non-voice
     * types, and returns -1 when none is left. For example, with index -1 and the list [text,
     * voice, voice], it returns 1.
     */
    private int findNextVoiceIndex() {
        if (CheckUtils.isEmpty(wxtMessages)) {
            return -1;
        }
        int size = wxtMessages.size();
        if (currentSeekIndex + 1 < size) {
            for (int i = currentSeekIndex + 1; i < size; i++) {
                WXTMessage wxtMessage = wxtMessages.get(i);
                if (wxtMessage == null) {
                    continue;
                }
                WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
                if (wxtMessageContent == null) {
                    continue;
                }
                if (wxtMessageContent.getMessageType() == WXTMessageContent.TYPE_VOICE) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans backward from currentSeekIndex - 1 using the same skips, and returns -1 at the start
     * of the list. For example, with index 2 and the list [voice, text, voice], it returns 0.
     */
    private int findPreVoiceIndex() {
        if (CheckUtils.isEmpty(wxtMessages)) {
            return -1;
        }
        int size = wxtMessages.size();
        if (currentSeekIndex - 1 >= 0 && (currentSeekIndex - 1) < size) {
            for (int i = currentSeekIndex - 1; i >= 0; i--) {
                WXTMessage wxtMessage = wxtMessages.get(i);
                if (wxtMessage == null) {
                    continue;
                }
                WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
                if (wxtMessageContent == null) {
                    continue;
                }
                if (wxtMessageContent.getMessageType() == WXTMessageContent.TYPE_VOICE) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_preview) {
            onBackPressed();
        } else if (id == R.id.iv_play) {
            // Pausing stops the ticks but keeps the progress field, so a later resume continues
            // from the same point on the bar.
            if (mediaPlayer.isPlaying()) {
                playing = false;
                isPause=true;
                setPlayButton();
                mediaPlayer.pause();
                progressHandler.removeMessages(0);
            }else {
                if (isPause) {
                    playing = true;
                    setPlayButton();
                    progressHandler.removeMessages(0);
                    // The tick count restarts from the saved progress, so the bar does not jump
                    // back to 0 on resume.
                    progressHandler.setProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(0, 100);
                    mediaPlayer.start();
                } else {
                    // When nothing is paused, for example after the last clip completed, the play
                    // button replays the message at currentSeekIndex. It does nothing if no voice
                    // was ever chosen.
                    if (!CheckUtils.isEmpty(wxtMessages)) {
                        if (wxtMessages.size() > currentSeekIndex) {
                            if (currentSeekIndex != -1) {
                            WXTMessage wxtMessage = wxtMessages.get(currentSeekIndex);
                            playVoice(wxtMessage);}
                        }
                    }
                }
            }
        } else if (id == R.id.next_voice) {
            int nextVoiceIndex = findNextVoiceIndex();
            if (nextVoiceIndex == -1) {
                // When no later voice exists, only a toast is shown and the current playback is
                // left as it is.
                ToastUtil.showToast(this, "已经到达最后一条语音");
            } else {
                WXTMessage wxtMessage = wxtMessages.get(nextVoiceIndex);
                playVoice(wxtMessage);
                currentSeekIndex = nextVoiceIndex;
            }
        } else if (id == R.id.pre_voice) {
            int preVoiceIndex = findPreVoiceIndex();
            if (preVoiceIndex == -1) {
                ToastUtil.showToast(this, "已经到达第一条语音");
            } else {
                currentSeekIndex = preVoiceIndex;
                WXTMessage wxtMessage = wxtMessages.get(preVoiceIndex);
                playVoice(wxtMessage);
            }
        }
    }

    /**
     * Stops the tick chain and releases the player. Setting the field to null is what tryAutoPlay
     * and onComplete check to ignore callbacks that arrive late.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * When a clip ends, this resets the icon and the bar, stops the ticks and moves on to the next
     * voice.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playing = false;
            progressBar.setProgress(0);
            progressHandler.removeCallbacksAndMessages(null);
            setPlayButton();
            tryAutoPlay();
        }
    };

    /**
     * 播放进度
     */
    private static class ProgressHandler extends Handler {
        /**
         * A weak reference, so pending delayed ticks do not keep a destroyed activity alive.
         */
        private WeakReference<CoursePreviewActivity> activityReference;
        /**
         * Elapsed milliseconds, counted by ticks rather than read from the player.
         */
        private int progress = 0;
        public ProgressHandler(CoursePreviewActivity activity) {
            activityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds 100 and schedules itself again, so one chain advances by 1000 per
            // second until its messages are removed or the activity is gone.
            progress = progress + 100;
            if (activityReference != null && activityReference.get() != null) {
                activityReference.get().setPlayProgress(progress);
                sendEmptyMessageDelayed(0, 100);
            }
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * 设置播放进度
     */
    private void setPlayProgress(int progress) {
        // Stores the tick value so that resuming after a pause continues from it.
        this.progress = progress;
        progressBar.setProgress(progress);
    }
}
