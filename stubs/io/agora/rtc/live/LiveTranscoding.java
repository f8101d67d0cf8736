// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the layout of a
// pushed (RTMP) stream: its audio and video settings and the users shown in it.
package io.agora.rtc.live;

import java.util.ArrayList;
import java.util.List;

public class LiveTranscoding {

    public enum AudioSampleRateType {
        TYPE_32000, TYPE_44100, TYPE_48000
    }

    public enum VideoCodecProfileType {
        BASELINE, MAIN, HIGH
    }

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int audioChannel;
    }

    public int width;
    public int height;
    public int videoFramerate;
    public int userCount;
    public int audioChannels;
    public AudioSampleRateType audioSampleRate;
    public VideoCodecProfileType videoCodecProfile;
    private final List<TranscodingUser> users = new ArrayList<>();

    public int addUser(TranscodingUser user) {
        users.add(user);
        userCount = users.size();
        return 0;
    }
}
