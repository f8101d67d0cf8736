package com.bellalia.agoravideo.adapter;

/** The meeting chat list's events (the adapter in use is VMeetingMsgAdapterV2). */
public class VMeetingMsgAdapter {
    /** The chat list should scroll to its last message. */
    public static class ShowLastEvent {
    }
}
