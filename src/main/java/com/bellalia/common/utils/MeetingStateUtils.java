package com.bellalia.common.utils;

/** The state of the video meeting, shared between the modules. */
public class MeetingStateUtils {

    private static volatile int sVideoMeetingState;

    public static void setVideoMeetingState(int state) {
        sVideoMeetingState = state;
    }
}
