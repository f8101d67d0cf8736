package io.agora.openvcall.model;

/** The user's choices for meetings (video profile, encryption). */
public class CurrentUserSettings {
    public int mProfileIndex = 2;
    public String mChannelName;
    public String mEncryptionKey;
    public int mEncryptionModeIndex;
}
