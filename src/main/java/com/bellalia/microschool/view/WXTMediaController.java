/*
 * A NiceVideoPlayer controller overlay that inflates its own layout and maps each play state to
 * the visibility of the cover, spinner, progress row, error and replay views. It turns clicks and
 * seek-bar releases into player commands. A single reused CountDownTimer hides the progress row 8
 * s after playback starts or resumes, and tapping the controller toggles the row during active
 * playback. The seek bar works in percent of duration. An optional OnPlayerClickListener receives
 * every state change and every click, and each click is then reported to ViewTrack, even if
 * handling it throws.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellalia.microschool.R;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WXTMediaController extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    private ImageView ivCover;
    private ProgressBar progressBar;
    private ImageView ivPlay;
    private LinearLayout llProgressContainer;
    private ImageView ivPlayPause;
    private TextView tvCurrent;
    private SeekBar seekBar;
    private TextView tvTotal;
    private ImageView ivScale;
    private ImageView ivClose;
    private LinearLayout llErrorContainer;
    private TextView tvReplay;
    private TextView tvRetry;
    /**
     * Tracks whether the progress row is shown so that a tap on the controller can toggle it.
     */
    private boolean topBottomVisible;
    /**
     * Created lazily by the first startDismissTopBottomTimer call and reused afterwards.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private OnPlayerClickListener onPlayerClickListener;

    public WXTMediaController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the layout its children; each id looked up below must exist
        // in wxt_video_controller, or the listener calls that follow throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.wxt_video_controller, this, true);
        ivCover = (ImageView) findViewById(R.id.video_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        llProgressContainer = (LinearLayout) findViewById(R.id.ll_controller_container);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        ivScale = (ImageView) findViewById(R.id.iv_scale);
        tvReplay = (TextView) findViewById(R.id.replay);
        llErrorContainer = (LinearLayout) findViewById(R.id.error);
        tvRetry = (TextView) findViewById(R.id.retry);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        // Registers the whole controller as a click target, which the v == this branch of onClick
        // handles.
        setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivScale.setOnClickListener(this);
        tvReplay.setOnClickListener(this);
        tvRetry.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void setImage(int resId) {
        ivCover.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return ivCover;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setLenght(long duration){
        tvTotal.setText(NiceUtil.formatTime(duration));
    }
    @Override
    protected void onPlayStateChanged(int playState) {
        // The listener hears every state, including idle, before the views are updated.
        if (onPlayerClickListener != null) {
            onPlayerClickListener.onPlayStatusChange(playState);
        }
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                ivCover.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                llErrorContainer.setVisibility(GONE);
                tvReplay.setVisibility(GONE);
                llProgressContainer.setVisibility(GONE);
                ivPlay.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // Starts the inherited progress timer; error, completion and reset stop it.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                progressBar.setVisibility(GONE);
                ivPlayPause.setImageResource(R.drawable.icon_auto_play_pause);
                // Playing states restart the auto-hide countdown, while paused states cancel it so
                // the controls stay up.
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                progressBar.setVisibility(GONE);
                ivPlayPause.setImageResource(R.drawable.icon_auto_play_play);
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                progressBar.setVisibility(VISIBLE);
                ivPlayPause.setImageResource(R.drawable.icon_auto_play_pause);
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                progressBar.setVisibility(VISIBLE);
                ivPlayPause.setImageResource(R.drawable.icon_auto_play_play);
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_ERROR:
                // Error and completion stop progress updates and hide the row before showing their
                // own views.
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                llErrorContainer.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                ivCover.setVisibility(VISIBLE);
                tvReplay.setVisibility(VISIBLE);
                break;
        }
    }

    private void startDismissTopBottomTimer() {
        // Cancelling first makes every call restart the full 8 s countdown.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // hides the controls after 8 seconds
            mDismissTopBottomCountDownTimer = new CountDownTimer(8000, 8000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void setTopBottomVisible(boolean visible) {
        llProgressContainer.setVisibility(visible ? VISIBLE : GONE);
        topBottomVisible = visible;
        if (visible) {
            // While paused or buffering-paused the row stays until hidden explicitly; otherwise
            // the countdown starts. mNiceVideoPlayer must already be set.
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // Tiny-window mode leaves the scale icon as it was.
        switch (playMode) {
            case NiceVideoPlayer.MODE_NORMAL:
                ivClose.setVisibility(GONE);
                ivScale.setImageResource(R.drawable.icon_video_scale_large);
                break;
            case NiceVideoPlayer.MODE_FULL_SCREEN:
                ivClose.setVisibility(VISIBLE);
                ivScale.setImageResource(R.drawable.icon_video_scale_small);
                break;
            case NiceVideoPlayer.MODE_TINY_WINDOW:
                ivClose.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void reset() {
        // Returns the view to its pre-play look of cover plus play button, with both timers
        // stopped and the seek bar at zero.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        ivPlay.setVisibility(VISIBLE);
        ivCover.setVisibility(VISIBLE);
        llProgressContainer.setVisibility(GONE);

        ivScale.setImageResource(R.drawable.icon_video_scale_large);
        ivClose.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        llErrorContainer.setVisibility(GONE);
        tvReplay.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        // Buffer percentage and progress share the 0–100 scale that showChangePosition and
        // onStopTrackingTouch also use.
        seekBar.setSecondaryProgress(bufferPercentage);
        // For example, a position of 30000 with a duration of 120000 gives 25. A duration of 0
        // does not throw: a zero position gives NaN, cast to 0, and a positive one gives infinity,
        // cast to Integer.MAX_VALUE.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        tvCurrent.setText(NiceUtil.formatTime(position));
        tvTotal.setText(NiceUtil.formatTime(duration));
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        seekBar.setProgress(newPositionProgress);
        // For example, a duration of 200000 at progress 40 gives a position of 80000.
        long newPosition = (long) (duration * newPositionProgress / 100f);
        tvCurrent.setText(NiceUtil.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
    }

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
        // The finally block makes the ViewTrack report run even when a player call throws.
        try {
            if (v == ivPlay) {
                // The centre play button only starts playback from idle; in other states it does
                // nothing.
                if (mNiceVideoPlayer.isIdle()) {
                    mNiceVideoPlayer.start();
                }
            } else if (v == ivClose) {
                if (mNiceVideoPlayer.isFullScreen()) {
                    mNiceVideoPlayer.exitFullScreen();
                } else if (mNiceVideoPlayer.isTinyWindow()) {
                    mNiceVideoPlayer.exitTinyWindow();
                }
            } else if (v == ivPlayPause) {
                if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                    mNiceVideoPlayer.pause();
                } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                }
            } else if (v == ivScale) {
                if (mNiceVideoPlayer.isNormal() || mNiceVideoPlayer.isTinyWindow()) {
                    mNiceVideoPlayer.enterFullScreen();
                } else if (mNiceVideoPlayer.isFullScreen()) {
                    mNiceVideoPlayer.exitFullScreen();
                }
            } else if (v == tvRetry) {
                mNiceVideoPlayer.restart();
            } else if (v == tvReplay) {
                // performClick runs onClick again for tvRetry, so the listener and ViewTrack fire
                // for tvRetry first and then again for tvReplay.
                tvRetry.performClick();
            } else if (v == this) {
                // Taps toggle the row only in the four active playback states.
                if (mNiceVideoPlayer.isPlaying()
                        || mNiceVideoPlayer.isPaused()
                        || mNiceVideoPlayer.isBufferingPlaying()
                        || mNiceVideoPlayer.isBufferingPaused()) {
                    setTopBottomVisible(!topBottomVisible);
                }
            }
            // Every click reaches the listener, after the player command has run.
            if(onPlayerClickListener != null){
                onPlayerClickListener.onPlayerClick(v);
            }
        } finally {
            // Reports the click to ViewTrack with a join point built from the static part set up
            // in preClinit.
            ViewTrack.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resuming before the seek means that releasing the bar while paused also restarts
        // playback.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // Converts the percent back to a position, for example 50 of a 90000 duration gives 45000.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        // Restarts the auto-hide countdown even when playback was paused before the drag.
        startDismissTopBottomTimer();
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    /**
     * Lets the host react to raw clicks and to each play-state change, in the order onClick and
     * onPlayStateChanged deliver them.
     */
    public interface OnPlayerClickListener{
        void onPlayerClick(View v);
        void onPlayStatusChange(int status);
    }

    /**
     * Set by the static initializer before any instance exists, so onClick always finds it filled
     * in.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("WXTMediaController.java", WXTMediaController.class);
        // Describes the onClick method taking a View v and returning void; this is the signature
        // each ViewTrack click report carries.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bellalia.microschool.view.WXTMediaController", "android.view.View", "v", "", "void"), 267);
    }

}
