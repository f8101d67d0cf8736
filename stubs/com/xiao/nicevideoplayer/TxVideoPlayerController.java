// Stand-in for NiceVideoPlayer's TxVideoPlayerController (com.xiao.nicevideoplayer, customised fork, not on
// Maven Central): the standard controls over a video. A cover image with a centre play button; a top bar
// with back, title and a "more" button (hidden until the host shows it); a bottom bar with play/pause,
// time, a seek bar and a full-screen toggle; a loading text and an error/replay text. Pausing posts a
// VideoPlayEvent with the controller's status tag.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {
    public final ImageView mBack;
    public final TextView mTitle;
    public final ImageView iv_more;
    public final ImageView mFullScreen;
    /** The centre play button over the cover. */
    public final ImageView mCenter;

    private final ImageView cover;
    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final ImageView playPause;
    private final TextView position;
    private final TextView duration;
    private final SeekBar seekBar;
    private final TextView loading;
    private final TextView message;
    private String videoStatusTag;

    public TxVideoPlayerController(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        int bar = pad * 5;

        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCenter = button(context, android.R.drawable.ic_media_play);
        addView(mCenter, new LayoutParams(bar * 3 / 2, bar * 3 / 2, Gravity.CENTER));

        loading = label(context, "正在加载...");
        addView(loading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = label(context, "");
        message.setPadding(pad, pad, pad, pad);
        addView(message, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        mBack = button(context, android.R.drawable.ic_menu_revert);
        mTitle = label(context, "");
        iv_more = button(context, android.R.drawable.ic_menu_more);
        iv_more.setVisibility(GONE);
        topBar.addView(mBack, new LinearLayout.LayoutParams(bar, bar));
        topBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(iv_more, new LinearLayout.LayoutParams(bar, bar));
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        playPause = button(context, android.R.drawable.ic_media_pause);
        position = label(context, "00:00");
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        duration = label(context, "00:00");
        mFullScreen = button(context, android.R.drawable.ic_menu_crop);
        bottomBar.addView(playPause, new LinearLayout.LayoutParams(bar, bar));
        bottomBar.addView(position);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(duration);
        bottomBar.addView(mFullScreen, new LinearLayout.LayoutParams(bar, bar));
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));

        mCenter.setOnClickListener(this);
        playPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mBack.setOnClickListener(this);
        message.setOnClickListener(this);
        setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                }
                mNiceVideoPlayer.seekTo((long) (mNiceVideoPlayer.getDuration() * bar.getProgress() / 100f));
            }
        });
    }

    private static ImageView button(Context context, int icon) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        return view;
    }

    public void setVideoStatusTag(String videoStatusTag) {
        this.videoStatusTag = videoStatusTag;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setImage(int resId) {
        cover.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return cover;
    }

    @Override
    public void setLenght(long length) {
        duration.setText(NiceUtil.formatTime(length));
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                cover.setVisibility(GONE);
                mCenter.setVisibility(GONE);
                message.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                loading.setVisibility(playState == NiceVideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
                playPause.setImageResource(android.R.drawable.ic_media_pause);
                // The library also starts a timer here that hides the top and bottom bars after a
                // few seconds of playing; in this stub the bars stay as they are until the view is
                // tapped.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                loading.setVisibility(playState == NiceVideoPlayer.STATE_PAUSED ? GONE : VISIBLE);
                playPause.setImageResource(android.R.drawable.ic_media_play);
                break;
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                loading.setVisibility(GONE);
                message.setText("播放错误，点击重试");
                message.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                cover.setVisibility(VISIBLE);
                message.setText("重新播放");
                message.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        mFullScreen.setImageResource(playMode == NiceVideoPlayer.MODE_FULL_SCREEN
                ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_crop);
    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        position.setText("00:00");
        cover.setVisibility(VISIBLE);
        mCenter.setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        message.setVisibility(GONE);
        playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void updateProgress() {
        long current = mNiceVideoPlayer.getCurrentPosition();
        long total = mNiceVideoPlayer.getDuration();
        seekBar.setSecondaryProgress(mNiceVideoPlayer.getBufferPercentage());
        seekBar.setProgress(total > 0 ? (int) (100f * current / total) : 0);
        position.setText(NiceUtil.formatTime(current));
        if (total > 0) {
            duration.setText(NiceUtil.formatTime(total));
        }
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        seekBar.setProgress(newPositionProgress);
        position.setText(NiceUtil.formatTime((long) (duration * newPositionProgress / 100f)));
    }

    @Override
    protected void hideChangePosition() {
    }

    /**
     * This stub shows nothing for volume or brightness changes, unlike the library's controller,
     * which shows a small panel with an icon and a progress bar for each.
     */
    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }

    @Override
    public void onClick(View v) {
        if (v == mCenter) {
            if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            }
        } else if (v == playPause) {
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
                EventBus.getDefault().post(new VideoPlayEvent(VideoPlayEvent.PAUSE, videoStatusTag));
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else {
                mNiceVideoPlayer.enterFullScreen();
            }
        } else if (v == mBack) {
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == message) {
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            // A tap toggles the bars in any state here, even before playback starts or after an
            // error, unlike the library, which toggles them only while playing, paused or
            // buffering.
            boolean shown = bottomBar.getVisibility() == VISIBLE;
            bottomBar.setVisibility(shown ? GONE : VISIBLE);
            topBar.setVisibility(shown ? GONE : VISIBLE);
        }
    }
}
