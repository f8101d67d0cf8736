package com.bellalia.imsdk.out;

import com.bellalia.imsdk.ImSdk;

/** The SDK's own look: names as ImSdk's base info says, round avatars. */
public class DefaultMsgUiModel implements MsgUiModel {
    @Override
    public boolean showUserName() {
        return ImSdk.getInstance().showChatUserName;
    }

    @Override
    public boolean roundAvatar() {
        return true;
    }
}
