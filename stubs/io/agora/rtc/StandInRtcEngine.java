// Part of the stand-in for the Agora RTC SDK (io.agora.rtc): the engine RtcEngine.create() gives. With no
// media service, it keeps which channel it is in, with which uid and role, and reports joining,
// leaving and role changes to its handler on the main thread; every other call is the app's own no-op
// engine's (EmptyRtcEngine: success, nothing done).
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;

import com.bellalia.agoravideo.util.EmptyRtcEngine;

import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.models.ClientRoleOptions;
import io.agora.rtc.models.DataStreamConfig;

/**
 * Keeps the channel, uid and role only in memory and sends no network traffic or media, unlike the
 * Agora SDK, whose engine connects to its servers. Events reach the handler through the main
 * looper after the call has already returned 0.
 */
class StandInRtcEngine extends EmptyRtcEngine {
    private static final AtomicInteger NEXT_UID = new AtomicInteger(100000);

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextStreamId = new AtomicInteger(1);
    private String channel;
    private int uid;
    private int role = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
    private boolean speakerphone;

    StandInRtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    private void post(Runnable event) {
        if (handler != null) {
            mainHandler.post(event);
        }
    }

    private int join(final String channelName, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2; // invalid argument
        }
        if (channel != null) {
            return -17; // already in a channel
        }
        channel = channelName;
        // With uid 0, the uid comes from a process-wide counter counting up from 100000; the Agora
        // SDK has its server assign one instead.
        uid = optionalUid != 0 ? optionalUid : NEXT_UID.getAndIncrement();
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        return 0;
    }

    private int changeRole(final int newRole) {
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClientRoleChanged(oldRole, newRole);
                }
            });
        }
        return 0;
    }

    @Override
    public int setClientRole(int role) {
        return changeRole(role);
    }

    @Override
    public int setClientRole(int role, ClientRoleOptions options) {
        return changeRole(role);
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public int createDataStream(DataStreamConfig config) {
        return nextStreamId.getAndIncrement();
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return nextStreamId.getAndIncrement();
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        return join(channelName, 0);
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount, ChannelMediaOptions options) {
        return join(channelName, 0);
    }

    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return join(channelName, optionalUid);
    }

    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid, ChannelMediaOptions options) {
        return join(channelName, optionalUid);
    }

    @Override
    public int switchChannel(String token, String channelName) {
        if (channel == null) {
            return -3; // not in a channel
        }
        leaveChannel();
        return join(channelName, uid);
    }

    @Override
    public int switchChannel(String token, String channelName, ChannelMediaOptions options) {
        return switchChannel(token, channelName);
    }

    @Override
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        post(new Runnable() {
            @Override
            public void run() {
                // The handler gets a newly constructed RtcStats, with nothing measured for the
                // session, where the SDK reports the session's statistics.
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }
}
