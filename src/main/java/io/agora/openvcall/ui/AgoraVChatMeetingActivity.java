package io.agora.openvcall.ui;

/** A meeting of type 2: the meeting screen. */
public class AgoraVChatMeetingActivity extends AgoraVChatTestLiveActivity {
}
