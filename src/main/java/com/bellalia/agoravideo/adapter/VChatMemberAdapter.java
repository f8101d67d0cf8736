package com.bellalia.agoravideo.adapter;

/** The call member list's hooks that the host app may replace (AgoraVideoSdk.memberHandler). */
public class VChatMemberAdapter {
    public static class VChatMemberHandler {
    }
}
