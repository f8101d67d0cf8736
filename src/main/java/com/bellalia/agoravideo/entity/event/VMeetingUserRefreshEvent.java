package com.bellalia.agoravideo.entity.event;

/** The meeting's member list should be fetched again. */
public class VMeetingUserRefreshEvent {
}
