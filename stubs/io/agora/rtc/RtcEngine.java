// Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc, 3.7-era API; Maven Central serves only 3.4.0,
// which lacks part of this API). The engine is a device and renderer and is not rebuilt here: create()
// gives a StandInRtcEngine that keeps the channel state and reports joins, leaves and role changes to
// the handler; everything else answers success or nothing. The methods are those the project's
// EmptyRtcEngine overrides, plus the static entry points.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.audio.AudioRecordingConfiguration;
import io.agora.rtc.audio.SpatialAudioParams;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.ContentInspectConfig;
import io.agora.rtc.models.DataStreamConfig;
import io.agora.rtc.models.EchoTestConfiguration;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.proxy.LocalAccessPointConfiguration;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.ColorEnhanceOptions;
import io.agora.rtc.video.LowLightEnhanceOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoDenoiserOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VirtualBackgroundSource;
import io.agora.rtc.video.WatermarkOptions;

public abstract class RtcEngine {

    private static RtcEngine instance;

    /** The engine, made once; the handler is told of its channel events on the main thread. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new StandInRtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** A view for the engine to render video into; the stand-in renders nothing on it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int setClientRole(int role, ClientRoleOptions options);

    public abstract void monitorHeadsetEvent(boolean monitor);

    public abstract void monitorBluetoothHeadsetEvent(boolean monitor);

    public abstract int pauseAudio();

    public abstract int resumeAudio();

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract void setPreferHeadset(boolean preferHeadset);

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingCurrentPosition();

    public abstract int setAudioMixingPosition(int pos);

    public abstract int setAudioMixingPlaybackSpeed(int speed);

    public abstract int adjustAudioMixingVolume(int volume);

    public abstract int adjustAudioMixingPublishVolume(int volume);

    public abstract int getAudioMixingPublishVolume();

    public abstract int adjustAudioMixingPlayoutVolume(int volume);

    public abstract int getAudioMixingPlayoutVolume();

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos);

    public abstract int resumeAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int stopAudioMixing();

    public abstract int setCameraCapturerConfiguration(CameraCapturerConfiguration config);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int setLocalRenderMode(int renderMode);

    public abstract int setLocalRenderMode(int renderMode, int mirrorMode);

    public abstract int setRemoteRenderMode(int uid, int renderMode);

    public abstract int setRemoteRenderMode(int uid, int renderMode, int mirrorMode);

    public abstract int setLocalVideoMirrorMode(int mode);

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration config);

    public abstract int setBeautyEffectOptions(boolean enabled, BeautyOptions options);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int switchCamera();

    public abstract boolean isCameraZoomSupported();

    public abstract boolean isCameraTorchSupported();

    public abstract boolean isCameraFocusSupported();

    public abstract boolean isCameraExposurePositionSupported();

    public abstract boolean isCameraAutoFocusFaceModeSupported();

    public abstract int setCameraZoomFactor(float factor);

    public abstract float getCameraMaxZoomFactor();

    public abstract int setCameraFocusPositionInPreview(float positionX, float positionY);

    public abstract int setCameraExposurePosition(float positionXinView, float positionYinView);

    public abstract int setCameraTorchOn(boolean isOn);

    public abstract int setCameraAutoFocusFaceModeEnabled(boolean enabled);

    public abstract int setVideoSource(IVideoSource source);

    public abstract boolean isTextureEncodeSupported();

    public abstract int muteLocalVideoStream(boolean mute);

    public abstract int muteAllRemoteVideoStreams(boolean mute);

    public abstract int muteRemoteVideoStream(int uid, boolean mute);

    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean mute);

    public abstract int setDefaultMuteAllRemoteVideoStreams(boolean mute);

    public abstract int setVideoQualityParameters(boolean preferFrameRateOverImageQuality);

    public abstract int pullPlaybackAudioFrame(byte[] data, int lengthInByte);

    public abstract int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    public abstract int pushExternalAudioFrame(byte[] data, long timestamp);

    public abstract int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels, int audioTrackType, int samplesPerChannel);

    public abstract int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    public abstract int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall);

    public abstract int setExternalAudioSource(boolean enabled, int sampleRate, int channels);

    public abstract int setExternalAudioSourceVolume(int volume, int localPlayback);

    public abstract int setExternalAudioSink(boolean enabled, int sampleRate, int channels);

    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame frame);

    public abstract int setLocalVideoRenderer(IVideoSink renderer);

    public abstract int setRemoteVideoRenderer(int uid, IVideoSink renderer);

    public abstract int registerMediaMetadataObserver(IMetadataObserver observer, int type);

    public abstract int registerAudioFrameObserver(IAudioFrameObserver observer);

    public abstract int registerVideoFrameObserver(IVideoFrameObserver observer);

    public abstract int registerVideoEncodedFrameObserver(IVideoEncodedFrameObserver observer);

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract int startAudioRecording(String filePath, int quality);

    public abstract int startAudioRecording(String filePath, int sampleRate, int quality);

    public abstract int startAudioRecording(AudioRecordingConfiguration audioRecordingConfiguration);

    public abstract int stopAudioRecording();

    public abstract int rate(String callId, int rating, String description);

    public abstract int complain(String callId, String description);

    public abstract int setLogFile(String filePath);

    public abstract int setLogFileSize(int sizeInKBytes);

    public abstract int setLogFilter(int filter);

    public abstract String uploadLogFile();

    public abstract int setLocalVoicePitch(double pitch);

    public abstract int enableLocalVoicePitchCallback(int interval);

    public abstract int setLocalVoiceEqualization(int bandFrequency, int bandGain);

    public abstract int setLocalVoiceReverb(int reverbKey, int value);

    public abstract int setLocalVoiceReverbPreset(int reverbPreset);

    public abstract int setVoiceBeautifierPreset(int preset);

    public abstract int setAudioEffectPreset(int preset);

    public abstract int setVoiceConversionPreset(int preset);

    public abstract int setVoiceBeautifierParameters(int preset, int param1, int param2);

    public abstract int setAudioEffectParameters(int preset, int param1, int param2);

    public abstract int takeSnapshot(String channel, int uid, String filePath);

    public abstract int enableContentInspect(boolean enable, ContentInspectConfig config);

    public abstract int enableDeepLearningDenoise(boolean enable);

    public abstract int startRtmpStreamWithoutTranscoding(String url);

    public abstract int startRtmpStreamWithTranscoding(String url, LiveTranscoding transcoding);

    public abstract int updateRtmpTranscoding(LiveTranscoding transcoding);

    public abstract int stopRtmpStream(String url);

    public abstract int setLiveTranscoding(LiveTranscoding transcoding);

    public abstract int startChannelMediaRelay(ChannelMediaRelayConfiguration config);

    public abstract int updateChannelMediaRelay(ChannelMediaRelayConfiguration config);

    public abstract int stopChannelMediaRelay();

    public abstract int pauseAllChannelMediaRelay();

    public abstract int resumeAllChannelMediaRelay();

    public abstract int setRemoteDefaultVideoStreamType(int streamType);

    public abstract int setRemoteVideoStreamType(int uid, int streamType);

    public abstract int setRemoteSubscribeFallbackOption(int option);

    public abstract int setLocalPublishFallbackOption(int option);

    public abstract int setRemoteUserPriority(int uid, int userPriority);

    public abstract int addPublishStreamUrl(String rtmpUrl, boolean transcodingEnabled);

    public abstract int removePublishStreamUrl(String rtmpUrl);

    public abstract int createDataStream(DataStreamConfig config);

    public abstract int createDataStream(boolean reliable, boolean ordered);

    public abstract int sendStreamMessage(int streamId, byte[] message);

    public abstract int addVideoWatermark(AgoraImage image);

    public abstract int addVideoWatermark(String watermarkUrl, WatermarkOptions options);

    public abstract int clearVideoWatermarks();

    public abstract int registerLocalUserAccount(String appId, String userAccount);

    public abstract int joinChannelWithUserAccount(String token, String channelName, String userAccount);

    public abstract int joinChannelWithUserAccount(String token, String channelName, String userAccount, ChannelMediaOptions options);

    public abstract int getUserInfoByUserAccount(String userAccount, UserInfo userInfo);

    public abstract int getUserInfoByUid(int uid, UserInfo userInfo);

    public abstract long getNativeHandle();

    public abstract int startDumpVideoReceiveTrack(int uid, String audioPath);

    public abstract int stopDumpVideoReceiveTrack();

    public abstract int addInjectStreamUrl(String url, LiveInjectStreamConfig config);

    public abstract int removeInjectStreamUrl(String url);

    public abstract int sendCustomReportMessage(String id, String category, String event, String label, int value);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid, ChannelMediaOptions options);

    public abstract int switchChannel(String token, String channelName);

    public abstract int switchChannel(String token, String channelName, ChannelMediaOptions options);

    public abstract RtcChannel createRtcChannel(String channelId);

    public abstract int leaveChannel();

    public abstract int renewToken(String token);

    public abstract String getCallId();

    public abstract int enableEncryption(boolean enabled, EncryptionConfig encryptionConfig);

    public abstract int startEchoTest();

    public abstract int startEchoTest(int intervalInSeconds);

    public abstract int startEchoTest(EchoTestConfiguration config);

    public abstract int stopEchoTest();

    public abstract int enableLastmileTest();

    public abstract int disableLastmileTest();

    public abstract int startLastmileProbeTest(LastmileProbeConfig config);

    public abstract int stopLastmileProbeTest();

    public abstract int selectAudioTrack(int index);

    public abstract int getAudioTrackCount();

    public abstract int enableSpatialAudio(boolean enabled);

    public abstract int setRemoteUserSpatialAudioParams(int uid, SpatialAudioParams params);

    public abstract int setLocalVoiceChanger(int voiceChanger);

    public abstract int getConnectionState();

    public abstract int muteLocalAudioStream(boolean mute);

    public abstract int muteAllRemoteAudioStreams(boolean mute);

    public abstract int adjustUserPlaybackSignalVolume(int uid, int volume);

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad);

    public abstract int enableAudioQualityIndication(boolean enabled);

    public abstract int muteRemoteAudioStream(int uid, boolean mute);

    public abstract int setRemoteVoicePosition(int uid, double pan, double gain);

    public abstract int setAudioMixingDualMonoMode(int mode);

    public abstract int setAudioMixingPitch(int pitch);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int setHighQualityAudioParameters(boolean fullBand, boolean stereo, boolean lowLatency);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int updateScreenCaptureParameters(boolean captureAudio, boolean captureVideo, ScreenCaptureParameters.VideoCaptureParameters params);

    public abstract int setVideoProfile(int width, int height, int frameRate, int bitrate);

    public abstract int setEncryptionMode(String mode);

    public abstract int setEncryptionSecret(String secret);

    public abstract int setCloudProxy(int type);

    public abstract int setLogWriter(ILogWriter writer);

    public abstract int releaseLogWriter();

    public abstract String getParameter(String key, String options);

    public abstract int setLowlightEnhanceOptions(boolean enabled, LowLightEnhanceOptions options);

    public abstract int setVideoDenoiserOptions(boolean enabled, VideoDenoiserOptions options);

    public abstract int setColorEnhanceOptions(boolean enabled, ColorEnhanceOptions options);

    public abstract int enableVirtualBackground(boolean enabled, VirtualBackgroundSource backgroundSource);

    public abstract int setLocalAccessPoint(LocalAccessPointConfiguration config);

    public abstract int setParameters(String options);

    public abstract int getAudioFileInfo(String filePath);

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean isScreenshare);

    public abstract int useExternalAudioDevice();

    public abstract int setCameraCaptureRotation(int rotation);

    public abstract int enableInEarMonitoring(boolean enabled);

    public abstract int setInEarMonitoringVolume(int volume);

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int enableLocalAudio(boolean enabled);

    public abstract int startScreenCapture(ScreenCaptureParameters params);

    public abstract int stopScreenCapture();

    public abstract int enableWirelessAccelerate(boolean enabled);

    public abstract boolean enableHighPerfWifiMode(boolean enabled);

    public abstract int setAVSyncSource(String channelId, int uid);

    public abstract int enableRemoteSuperResolution(int uid, boolean enabled);

    public abstract int enableRemoteSuperResolution(boolean enabled, int uid, int type);

    public abstract int enableWebSdkInteroperability(boolean enabled);

    public abstract int enableFaceDetection(boolean enabled);

    public abstract int enableSoundPositionIndication(boolean enabled);
}
