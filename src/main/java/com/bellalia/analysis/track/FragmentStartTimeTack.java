package com.bellalia.analysis.track;

import org.aspectj.lang.JoinPoint;

/** Timing aspect; the calls were woven into the screens, and it records nothing. */
public class FragmentStartTimeTack {
    private static final FragmentStartTimeTack INSTANCE = new FragmentStartTimeTack();

    public static FragmentStartTimeTack aspectOf() {
        return INSTANCE;
    }

    public void onCreateView(JoinPoint joinPoint) {
    }

    public void onResume(JoinPoint joinPoint) {
    }

    public void onDestroy(JoinPoint joinPoint) {
    }

    public void onDestroyView(JoinPoint joinPoint) {
    }
}
