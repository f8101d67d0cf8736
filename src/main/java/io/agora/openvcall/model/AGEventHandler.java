package io.agora.openvcall.model;

/**
 * What a meeting screen hears (override what it needs) from the engine (through MyEngineEventHandler). Less common events
 * come to onExtraCallback with one of the EVENT_TYPE codes and their values.
 */
public abstract class AGEventHandler {
    /** data: uid, byte[] message. */
    public static final int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 3;
    /** data: uid, muted. */
    public static final int EVENT_TYPE_ON_USER_VIDEO_MUTED = 6;
    /** data: uid, muted. */
    public static final int EVENT_TYPE_ON_USER_AUDIO_MUTED = 7;
    /** data: AudioVolumeInfo[], total volume. */
    public static final int EVENT_TYPE_ON_SPEAKER_STATS = 8;
    /** data: error code, message (1003: camera). */
    public static final int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 9;
    /** data: RemoteVideoStats. */
    public static final int EVENT_TYPE_ON_USER_VIDEO_STATS = 10;
    /** data: LocalVideoStats. */
    public static final int EVENT_TYPE_ON_LOCAL_VIDEO_STATS = 11;
    /** data: RemoteAudioStats. */
    public static final int EVENT_TYPE_ON_REMOTE_AUDIO_STATS = 12;
    /** data: state, reason. */
    public static final int EVENT_TYPE_ON_CONNECTION_STATE = 13;
    /** data: RtcStats. */
    public static final int EVENT_TYPE_ON_RTC_STATS = 14;
    /** data: LocalAudioStats. */
    public static final int EVENT_TYPE_ON_LOCAL_AUDIO_STATS = 15;
    /** data: token. */
    public static final int EVENT_TYPE_ON_TOKEN_WILL_EXPIRE = 16;
    /** no data. */
    public static final int EVENT_TYPE_ON_REQUEST_TOKEN = 17;

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserJoin(int uid, int elapsed) {
    }

    public void onWarning(int warn) {
    }

    public void onExtraCallback(int type, Object... data) {
    }
}
