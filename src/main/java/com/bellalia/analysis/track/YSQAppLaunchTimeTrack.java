package com.bellalia.analysis.track;

/** Launch-time aspect; the call was woven into the Application, and it records nothing. */
public class YSQAppLaunchTimeTrack {
    private static final YSQAppLaunchTimeTrack INSTANCE = new YSQAppLaunchTimeTrack();

    public static YSQAppLaunchTimeTrack aspectOf() {
        return INSTANCE;
    }

    public void appOnCreate() {
    }
}
