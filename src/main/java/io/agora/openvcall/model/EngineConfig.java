package io.agora.openvcall.model;

/** The engine's current channel, own uid and video profile. */
public class EngineConfig {
    public int mVideoProfile;
    public int mUid;
    public String mChannel;
    public String mEncryptionKey;
    public String mEncryptionMode;

    public void reset() {
        mChannel = null;
    }
}
