/*
 * Fans the RTC engine's callbacks out to the registered AGEventHandler list. Join, rejoin, user
 * join and leave, first remote frame and warnings go to the matching named methods. Every other
 * handled callback goes through extra to onExtraCallback, with an EVENT_TYPE code and its values
 * in order. A successful join also writes the uid and channel into the EngineConfig shared with
 * its owner before any handler hears of it.
 */
package io.agora.openvcall.model;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/** The engine's event handler: hands each event on to every AGEventHandler added. */
public class MyEngineEventHandler extends IRtcEngineEventHandler {
    private final EngineConfig mConfig;
    /**
     * A copy-on-write list lets a handler add or remove handlers while an event is being
     * delivered; each delivery walks a snapshot.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    public MyEngineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        // The contains check keeps one entry per handler, so each event reaches it once.
        if (!mHandlers.contains(handler)) mHandlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * The varargs array becomes the data each handler receives; for example, onUserMuteVideo(5,
     * true) arrives as type 6 with data {5, true}.
     */
    private void extra(int type, Object... data) {
        for (AGEventHandler h : mHandlers) h.onExtraCallback(type, data);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Stored before the loop so handlers that read the EngineConfig in onJoinChannelSuccess
        // already see the new uid and channel.
        mConfig.mUid = uid;
        mConfig.mChannel = channel;
        for (AGEventHandler h : mHandlers) h.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AGEventHandler h : mHandlers) h.onRejoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AGEventHandler h : mHandlers) h.onUserJoin(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AGEventHandler h : mHandlers) h.onUserOffline(uid, reason);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (AGEventHandler h : mHandlers) h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    @Override
    public void onWarning(int warn) {
        for (AGEventHandler h : mHandlers) h.onWarning(warn);
    }

    @Override
    public void onError(int err) {
        // Errors carry the code and a text form; for example, 1003 gives {1003, "error 1003"}.
        extra(AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR, err, "error " + err);
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        // streamId is not passed on; handlers get only the sender uid and the raw bytes.
        extra(AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG, uid, data);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED, uid, muted);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        extra(AGEventHandler.EVENT_TYPE_ON_USER_AUDIO_MUTED, uid, muted);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        extra(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, speakers, totalVolume);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_STATS, stats);
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        extra(AGEventHandler.EVENT_TYPE_ON_LOCAL_VIDEO_STATS, stats);
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        extra(AGEventHandler.EVENT_TYPE_ON_REMOTE_AUDIO_STATS, stats);
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        extra(AGEventHandler.EVENT_TYPE_ON_LOCAL_AUDIO_STATS, stats);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        extra(AGEventHandler.EVENT_TYPE_ON_CONNECTION_STATE, state, reason);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        extra(AGEventHandler.EVENT_TYPE_ON_RTC_STATS, stats);
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        extra(AGEventHandler.EVENT_TYPE_ON_TOKEN_WILL_EXPIRE, token);
    }

    @Override
    public void onRequestToken() {
        extra(AGEventHandler.EVENT_TYPE_ON_REQUEST_TOKEN);
    }
}
