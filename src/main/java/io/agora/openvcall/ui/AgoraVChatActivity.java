package io.agora.openvcall.ui;

/** A video call (videoType 0/1): the meeting screen. */
public class AgoraVChatActivity extends AgoraVChatTestLiveActivity {
}
