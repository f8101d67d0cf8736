package com.bellalia.imsdk.out;

/** How the chat shows messages: the host may change the bubble and avatar choices. */
public interface MsgUiModel {
    /** Whether the sender's name is shown above its messages in a group. */
    boolean showUserName();

    /** Whether avatars are drawn round. */
    boolean roundAvatar();
}
