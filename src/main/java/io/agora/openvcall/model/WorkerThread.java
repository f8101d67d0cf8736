package io.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bellalia.agoravideo.AgoraVChatManager;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The thread that owns the RTC engine. The engine is made on first use with the meeting's
 * Agora app id (from the meeting info the server gave); its events go to MyEngineEventHandler.
 * liveMode puts the channel in live-broadcast profile (1) instead of communication (0).
 */
public class WorkerThread extends Thread {
    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler(mEngineConfig);
    private RtcEngine mRtcEngine;
    private Handler mHandler;
    private boolean mReady;
    public boolean liveMode;

    public WorkerThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler(Looper.myLooper());
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    /** Blocks until the thread's looper runs. */
    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                wait(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            String appId = AgoraVChatManager.getInstance().meetingInfo == null ? null
                    : AgoraVChatManager.getInstance().meetingInfo.agoraAppId;
            mRtcEngine = RtcEngine.create(mContext, appId, mEngineEventHandler);
            mRtcEngine.setChannelProfile(liveMode ? 1 : 0);
            mRtcEngine.enableVideo();
            mRtcEngine.enableAudioVolumeIndication(200, 3, false);
        }
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void configEngine(int vProfile, String encryptionKey, String encryptionMode) {
        mEngineConfig.mVideoProfile = vProfile;
        mEngineConfig.mEncryptionKey = encryptionKey;
        mEngineConfig.mEncryptionMode = encryptionMode;
        RtcEngine engine = getRtcEngine();
        if (!TextUtils.isEmpty(encryptionKey)) {
            engine.setEncryptionSecret(encryptionKey);
            if (!TextUtils.isEmpty(encryptionMode)) {
                engine.setEncryptionMode(encryptionMode);
            }
        }
        engine.setVideoProfile(vProfile, false);
    }

    /** Joins channel as uid with the server's token. */
    public void joinChannel(final String channel, final int uid, final String token) {
        mEngineConfig.mChannel = channel;
        getRtcEngine().joinChannel(token, channel, "", uid);
    }

    public void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mEngineConfig.reset();
    }

    /** Starts (view given) or stops the local camera preview. */
    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().startPreview();
        } else if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
        }
    }

    /** Leaves the channel, drops the engine and ends the thread. */
    public void exit() {
        leaveChannel(mEngineConfig.mChannel);
        synchronized (this) {
            if (mRtcEngine != null) {
                RtcEngine.destroy();
                mRtcEngine = null;
            }
            if (mHandler != null) {
                mHandler.getLooper().quit();
            }
        }
    }
}
