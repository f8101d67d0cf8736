package io.agora.propeller;

import android.view.View;

import java.lang.ref.SoftReference;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * One video tile of a meeting: the Agora uid, its render view, its volume and mute states, the
 * latest remote video stats, and whether the user dropped off.
 */
public class UserStatusData {
    public int mUid;
    public SoftReference<View> mView;
    public int mStatus;
    public int mVolume;
    public boolean mAudioMute;
    public boolean mVideoMute;
    public boolean offLine;
    public int audioQuality;
    public IRtcEngineEventHandler.RemoteVideoStats videoStats;
    /** Volumes of the last few reports, for the active-speaker choice. */
    private final int[] recentVol = new int[5];
    private int recentPos;

    public UserStatusData(int uid, SoftReference<View> view, Integer status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status == null ? 0 : status;
        this.mVolume = volume;
    }

    public View getSurfaceView() {
        return mView == null ? null : mView.get();
    }

    /** Records the current volume and gives the sum of the recent ones. */
    public int updateRecentVol() {
        recentVol[recentPos] = mVolume;
        recentPos = (recentPos + 1) % recentVol.length;
        int sum = 0;
        for (int v : recentVol) {
            sum += v;
        }
        return sum;
    }

    @Override
    public String toString() {
        return "UserStatusData{uid=" + mUid + ", audioMute=" + mAudioMute + ", videoMute=" + mVideoMute + ", offLine=" + offLine + "}";
    }
}
