// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer, customised fork, not on Maven Central).
// A FrameLayout that plays a video with the platform's MediaPlayer on a TextureView, under its
// controller. It keeps the play state (idle, preparing, prepared, playing, paused, buffering, completed,
// error) and the mode (normal, full screen over the activity's content), and reports both to the
// controller. All player types play with MediaPlayer.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /**
     * The library also declares a native type for the platform MediaPlayer beside this one, while
     * this stub declares only this constant.
     */
    public static final int TYPE_IJK = 111;

    /** Where each url stopped, for continueFromLastPosition(true). */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    protected Context mContext;
    protected FrameLayout mContainer;
    protected NiceVideoPlayerController mController;
    protected int mCurrentState = STATE_IDLE;
    protected int mCurrentMode = MODE_NORMAL;

    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private String url;
    private Map<String, String> headers;
    private int bufferPercentage;
    private boolean continueFromLastPosition = true;
    private boolean landscape = true;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** The business ids go with the video to the fork's play records, which are not kept here. */
    public void setUp(String url, Map<String, String> headers, NicePlayBiz playBiz) {
        setUp(url, headers);
    }

    /** The tag goes with the video to the fork's play records, which are not kept here. */
    public void setUp(String url, Map<String, String> headers, String playTag) {
        setUp(url, headers);
    }

    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Only MediaPlayer plays here, whatever the type. */
    public void setPlayerType(int playerType) {
    }

    /** Whether full screen turns the activity to landscape. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    public void setmCurrentState(int state) {
        mCurrentState = state;
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    public void start() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        // The library also requests audio focus at this point and gives it up again on release, so
        // other apps' sound pauses; this stub never touches audio focus.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setState(STATE_PREPARED);
                    mp.start();
                    // Positions are kept here in a static in-memory map, so they are lost when the
                    // process ends, unlike the library, which saves them in SharedPreferences and
                    // resumes after a restart.
                    Long last = LAST_POSITIONS.get(url);
                    if (continueFromLastPosition && last != null) {
                        mp.seekTo(last.intValue());
                    }
                    // This stub reports PLAYING as soon as MediaPlayer starts, unlike the library,
                    // which stays in PREPARED until the player reports that the first video frame
                    // has been rendered.
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                    mContainer.setKeepScreenOn(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setState(mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                                ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
        }
        if (textureView == null) {
            textureView = new TextureView(mContext);
            textureView.setSurfaceTextureListener(this);
            mContainer.addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        mContainer.setKeepScreenOn(true);
        setState(STATE_PREPARING);
    }

    private void openMediaPlayer() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mContext, Uri.parse(url), headers);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (mCurrentState == STATE_PREPARING) {
                openMediaPlayer();
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Kept while the player lives, so the video survives a move to full screen.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            if (mediaPlayer == null) {
                mCurrentState = STATE_IDLE;
                start();
            } else {
                setState(STATE_PREPARING);
                if (surfaceTexture != null) {
                    openMediaPlayer();
                }
            }
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING) {
            mediaPlayer.seekTo((int) position);
        }
    }

    private boolean hasMedia() {
        return mediaPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING
                && mCurrentState != STATE_ERROR;
    }

    public long getDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    /** Moves the video and its controls over the whole activity, in landscape unless told otherwise. */
    public void enterFullScreen() {
        Activity activity = NiceUtil.scanForActivity(mContext);
        if (mCurrentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        NiceUtil.hideActionBar(mContext);
        NiceUtil.setCustomizeStatusBarViewVis(mContext, false);
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        contentView.addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_FULL_SCREEN;
        mController.onPlayModeChanged(mCurrentMode);
    }

    /** Puts the video back in this view; true when it was in full screen. */
    public boolean exitFullScreen() {
        Activity activity = NiceUtil.scanForActivity(mContext);
        if (mCurrentMode != MODE_FULL_SCREEN || activity == null) {
            return false;
        }
        NiceUtil.showActionBar(mContext);
        NiceUtil.setCustomizeStatusBarViewVis(mContext, true);
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.removeView(mContainer);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_NORMAL;
        mController.onPlayModeChanged(mCurrentMode);
        return true;
    }

    /** Nothing here opens a tiny window; a player in one goes back to normal. */
    public boolean exitTinyWindow() {
        if (mCurrentMode != MODE_TINY_WINDOW) {
            return false;
        }
        mCurrentMode = MODE_NORMAL;
        mController.onPlayModeChanged(mCurrentMode);
        return true;
    }

    /** Frees the MediaPlayer and the video surface; the player is idle again. */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            mContainer.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        mContainer.setKeepScreenOn(false);
        mCurrentState = STATE_IDLE;
    }

    /** Remembers where the video stopped, leaves full screen and frees the player. */
    public void release() {
        if (url != null && (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused())) {
            LAST_POSITIONS.put(url, getCurrentPosition());
        } else if (url != null && isCompleted()) {
            LAST_POSITIONS.remove(url);
        }
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (isTinyWindow()) {
            exitTinyWindow();
        }
        releasePlayer();
        if (mController != null) {
            mController.reset();
        }
    }
}
