/*
 * Keeps one process-wide AgoraVideoSdk that holds the Agora WorkerThread, the member handler and
 * the listener whose hooks the rest of the module queries. Callers get the instance from
 * getInstance. They call initWorkerThread before getWorkerThread returns a thread, and
 * deInitWorkerThread to stop it. These thread methods are synchronized on the instance, so
 * creating and clearing the thread never interleave.
 */
package com.bellalia.agoravideo;

import android.content.Context;

import com.bellalia.agoravideo.adapter.VChatMemberAdapter;
import com.bellalia.videolink.constants.Constants;

import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.WorkerThread;

public class AgoraVideoSdk {
    public static boolean isIntId = true;
    private static AgoraVideoSdk mInstance;
    public static final CurrentUserSettings mVideoSettings = new CurrentUserSettings();

    private WorkerThread mWorkerThread;
    public VChatMemberAdapter.VChatMemberHandler memberHandler;
    public OnAgoraVideoSdkListener agoraVideoSdkListener;

    public AgoraVideoSdk() {
        memberHandler = new VChatMemberAdapter.VChatMemberHandler();
        agoraVideoSdkListener = new OnAgoraVideoSdkListener();
    }

    /**
     * The instance is created lazily on the first call, and the static synchronized lock stops two
     * threads from each making one.
     */
    public synchronized static AgoraVideoSdk getInstance() {
        if (mInstance == null) {
            mInstance = new AgoraVideoSdk();
        }
        return mInstance;
    }

    public synchronized void initWorkerThread(Context mContext) {
        initWorkerThread(mContext, false);
    }

    /**
     * Only the first call builds the thread, so a later call's liveMode is ignored until
     * deInitWorkerThread clears the field. The application context is passed so the thread keeps
     * no reference to the caller's Activity.
     */
    public synchronized void initWorkerThread(Context mContext, boolean liveMode) {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(mContext.getApplicationContext());
            mWorkerThread.liveMode = liveMode;
            mWorkerThread.start();
            // Because waitForReady is called before the method returns, getWorkerThread hands out
            // the thread only after that call.
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread == null)
            return;

        // join waits for the thread to end after exit. If it is interrupted, the field is still
        // cleared, so the next initWorkerThread builds a fresh thread.
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

    public void setAgoraVideoSdkListener(OnAgoraVideoSdkListener listener) {
        // A null argument is replaced with the default implementation, so this setter never leaves
        // the listener null.
        if (listener == null)
            this.agoraVideoSdkListener = new OnAgoraVideoSdkListener();
        else
            this.agoraVideoSdkListener = listener;
    }

    /**
     * 退出时调用Sdk中该方法
     */
    public void logout() {
        Constants.HOME_CONFIG = null;
        AgoraVChatManager.getInstance().passiveEndCall();
    }
}
