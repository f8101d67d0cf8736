package io.agora.openvcall.model;

/**
 * What a meeting screen hears from the engine (through MyEngineEventHandler). Less common events
 * come to onExtraCallback with one of the EVENT_TYPE codes and their values.
 */
public interface AGEventHandler {
    /** data: uid, byte[] message. */
    int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 3;
    /** data: uid, muted. */
    int EVENT_TYPE_ON_USER_VIDEO_MUTED = 6;
    /** data: uid, muted. */
    int EVENT_TYPE_ON_USER_AUDIO_MUTED = 7;
    /** data: AudioVolumeInfo[], total volume. */
    int EVENT_TYPE_ON_SPEAKER_STATS = 8;
    /** data: error code, message (1003: camera). */
    int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 9;
    /** data: RemoteVideoStats. */
    int EVENT_TYPE_ON_USER_VIDEO_STATS = 10;
    /** data: LocalVideoStats. */
    int EVENT_TYPE_ON_LOCAL_VIDEO_STATS = 11;
    /** data: RemoteAudioStats. */
    int EVENT_TYPE_ON_REMOTE_AUDIO_STATS = 12;
    /** data: state, reason. */
    int EVENT_TYPE_ON_CONNECTION_STATE = 13;
    /** data: RtcStats. */
    int EVENT_TYPE_ON_RTC_STATS = 14;
    /** data: LocalAudioStats. */
    int EVENT_TYPE_ON_LOCAL_AUDIO_STATS = 15;
    /** data: token. */
    int EVENT_TYPE_ON_TOKEN_WILL_EXPIRE = 16;
    /** no data. */
    int EVENT_TYPE_ON_REQUEST_TOKEN = 17;

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoin(int uid, int elapsed);

    void onWarning(int warn);

    void onExtraCallback(int type, Object... data);
}
