package com.bellalia.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities, newest last. BellaLiaApplication adds each activity on create
 * and removes it on destroy; a second add of the same activity is ignored.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> stack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    /** The live activities, oldest first (a copy). */
    public List<Activity> getAllActivity() {
        return snapshot();
    }

    /** The newest live activity, or null. */
    public synchronized Activity currentActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Takes the activity off the stack without finishing it. */
    public synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /** Finishes every activity of the class. */
    public void removeActivity(Class<?> cls) {
        finishActivity(cls);
    }

    /** Finishes every activity whose simple class name is the given one. */
    public void removeActivityByClassName(String simpleName) {
        for (Activity a : snapshot()) {
            if (a.getClass().getSimpleName().equals(simpleName) || a.getClass().getName().equals(simpleName)) {
                finishActivity(a);
            }
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity a : snapshot()) {
            if (a.getClass().equals(cls)) {
                finishActivity(a);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity a : snapshot()) {
            finishActivity(a);
        }
    }

    public void finishAllActivityExcept(Class<?> cls) {
        for (Activity a : snapshot()) {
            if (!a.getClass().equals(cls)) {
                finishActivity(a);
            }
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(stack);
    }
}
