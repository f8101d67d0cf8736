package com.bellalia.analysis.track;

import org.aspectj.lang.JoinPoint;

/** Timing aspect; the calls were woven into the screens, and it records nothing. */
public class ActivityStartTimeTrack {
    private static final ActivityStartTimeTrack INSTANCE = new ActivityStartTimeTrack();

    public static ActivityStartTimeTrack aspectOf() {
        return INSTANCE;
    }

    public void onCreate(JoinPoint joinPoint) {
    }

    public void onDestroy(JoinPoint joinPoint) {
    }
}
