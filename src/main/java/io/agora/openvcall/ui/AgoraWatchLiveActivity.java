package io.agora.openvcall.ui;

/** Watching a live meeting (videoType -2): the meeting screen. */
public class AgoraWatchLiveActivity extends AgoraVChatTestLiveActivity {
}
